/*
 * Plain holder for one add-book choice. It keeps the subject code, class and part values a request
 * needs, alongside the subject and class names for display. Every field starts null and changes
 * only through its setter, and no value is checked or converted.
 */
package com.prinobex.model;

/**
 * What the add-book popup shows and sends: subject code, class, part and the display names.
 */
public class AddBookPopupInfo {

    private String subjectCode;
    private String classsType;
    private String part;
    private String subjectName;
    private String className;

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getClasssType() {
        return classsType;
    }

    public void setClasssType(String classsType) {
        this.classsType = classsType;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
