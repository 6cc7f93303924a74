package kacang.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EKP's Kacang query conditions: operators that each add to a WHERE clause, in order.
 */
public class DaoQuery {

    /**
     * A condition: writes its SQL, with a ? for each value, and adds the values.
     */
    public interface Operator {
        void appendTo(StringBuilder sql, List<Object> args);
    }

    private final List<Operator> operators = new ArrayList<Operator>();

    public void addProperty(Operator operator) {
        operators.add(operator);
    }

    public void appendTo(StringBuilder sql, List<Object> args) {
        for (Operator operator : operators) {
            operator.appendTo(sql, args);
        }
    }
}
