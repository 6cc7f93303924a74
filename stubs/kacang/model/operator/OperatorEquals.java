package kacang.model.operator;

import java.util.List;

import kacang.model.DaoQuery;

/**
 * Stand-in for EKP's Kacang equality condition: "join property = ?", the join (AND, OR) left out
 * when null.
 */
public class OperatorEquals implements DaoQuery.Operator {

    private final String property;
    private final Object value;
    private final String join;

    public OperatorEquals(String property, Object value, String join) {
        this.property = property;
        this.value = value;
        this.join = join;
    }

    protected String comparison() {
        return "=";
    }

    public void appendTo(StringBuilder sql, List<Object> args) {
        OperatorParenthesis.join(sql, join);
        sql.append(property).append(' ').append(comparison()).append(" ?");
        args.add(value);
    }
}
