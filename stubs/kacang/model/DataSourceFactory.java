package kacang.model;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Stand-in for EKP's Kacang data source registry: the pools that the data access objects use, by name.
 */
public class DataSourceFactory {

    private static final DataSourceFactory INSTANCE = new DataSourceFactory();

    private final Map<String, DataSource> dataSources = new HashMap<String, DataSource>();

    public static DataSourceFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void addDataSource(String name, DataSource dataSource) {
        dataSources.put(name, dataSource);
    }

    public synchronized DataSource getDataSource(String name) {
        return dataSources.get(name);
    }
}
