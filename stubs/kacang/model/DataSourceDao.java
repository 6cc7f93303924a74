package kacang.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for EKP's Kacang data access object: runs SQL on the "defaultdb" pool and hands back
 * each row as a map of the row class, keyed by column label.
 */
public class DataSourceDao {

    /**
     * Skips the first start rows and gives at most rows of the rest; rows = -1 gives them all.
     */
    public Collection select(String sql, Class rowClass, Object[] args, int start, int rows) {
        Collection<Map> result = new ArrayList<Map>();
        try (Connection connection = DataSourceFactory.getInstance().getDataSource("defaultdb").getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; null != args && i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                for (int n = 0; (rows < 0 || n - start < rows) && rs.next(); n++) {
                    if (n >= start) {
                        Map row = (Map) rowClass.getDeclaredConstructor().newInstance();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            row.put(meta.getColumnLabel(i), rs.getObject(i));
                        }
                        result.add(row);
                    }
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Appends the query's conditions to sql, whose own ? take args, then orders by the sort column
     * as given, if any.
     */
    public Collection<Map<String, Object>> select(String sql, Object[] args, DaoQuery query, String sort,
            boolean desc, int start, int rows) {
        StringBuilder statement = new StringBuilder(sql);
        List<Object> values = new ArrayList<Object>(Arrays.asList(args));
        query.appendTo(statement, values);
        if (null != sort && sort.matches("[\\w.]+")) {
            statement.append(" ORDER BY ").append(sort).append(desc ? " DESC" : "");
        }
        return select(statement.toString(), HashMap.class, values.toArray(), start, rows);
    }

    /**
     * Gives the "total" column of a count query's single row.
     */
    public int count(String sql, Object[] args, DaoQuery query) {
        return ((Number) select(sql, args, query, null, false, 0, 1).iterator().next().get("total")).intValue();
    }
}
