/*
 * Course details for an attend code: the course list id and name, the course name, and the
 * teacher's id and name. All of them are read-only through getters.
 */
package cn.com.ql.common_module.common.bean.login;

/**
 * Course running in the classroom for an attend code.
 */
public class CoCourseBean {
    private String courseListId;
    private String courseListName;
    private String courseName;
    private String teacherId;
    private String teacherName;

    public String getCourseListId() {
        return courseListId;
    }

    public String getCourseListName() {
        return courseListName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
