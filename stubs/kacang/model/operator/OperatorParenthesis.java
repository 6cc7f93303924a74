package kacang.model.operator;

import java.util.ArrayList;
import java.util.List;

import kacang.model.DaoQuery;

/**
 * Stand-in for EKP's Kacang grouped condition: "join ( ... )" around the operators added to it.
 */
public class OperatorParenthesis implements DaoQuery.Operator {

    private final String join;
    private final List<DaoQuery.Operator> operators = new ArrayList<DaoQuery.Operator>();

    public OperatorParenthesis(String join) {
        this.join = join;
    }

    public void addOperator(DaoQuery.Operator operator) {
        operators.add(operator);
    }

    public void appendTo(StringBuilder sql, List<Object> args) {
        join(sql, join);
        sql.append('(');
        for (DaoQuery.Operator operator : operators) {
            operator.appendTo(sql, args);
        }
        sql.append(')');
    }

    static void join(StringBuilder sql, String join) {
        sql.append(' ');
        if (null != join) {
            sql.append(join).append(' ');
        }
    }
}
