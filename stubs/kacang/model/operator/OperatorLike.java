package kacang.model.operator;

/**
 * Stand-in for EKP's Kacang pattern condition: "join property LIKE ?".
 */
public class OperatorLike extends OperatorEquals {

    public OperatorLike(String property, Object value, String join) {
        super(property, value, join);
    }

    @Override
    protected String comparison() {
        return "LIKE";
    }
}
