package com.calrario.appsplash.model.features;

/**
 * Lead scanning: the field names a scanned code holds (e.g. "First Name;Last Name;Email") and the
 * separator between them.
 */
public class LeadCollector extends Feature {

    private String fields;
    private String separator;

    public LeadCollector() {
        super.setName("Lead Collector");
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
