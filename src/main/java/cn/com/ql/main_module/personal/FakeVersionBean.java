package cn.com.ql.main_module.personal;

/**
 * Name and version shown on the about page.
 */
public class FakeVersionBean {
    /**
     * No setter or constructor in this class assigns these fields.
     */
    private String name;
    private String ver;

    public String getName() {
        return name;
    }

    public String getVer() {
        return ver;
    }
}
