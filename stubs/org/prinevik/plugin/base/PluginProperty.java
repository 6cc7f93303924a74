package org.prinevik.plugin.base;

/**
 * Stand-in for the Prinevik host's plugin setting: one field of a plugin's settings form.
 */
public class PluginProperty {

    private String name;
    private String label;
    private String type;
    private String[] options;
    private String value;

    public PluginProperty(String name, String label, String type, String[] options, String value) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.options = options;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String[] getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }
}
