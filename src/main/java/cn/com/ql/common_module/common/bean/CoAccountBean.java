/*
 * Holds one logged-in teacher's data as a plain record. The fields from the login reply are read
 * through getters, while the course, machine and socket fields and the class extension are set
 * afterwards by other code.
 */
package cn.com.ql.common_module.common.bean;

/**
 * Logged-in teacher account as the platform returns it on login, later filled with the chosen
 * course and the classroom socket address; AccountUtils keeps it as JSON.
 */
public class CoAccountBean {
    private String id;
    /**
     * userId, edit, bindType, avatar, photoUrl and userExtendDTO have no setters, so code here
     * cannot change them after the object is filled; when they are absent, the ints read 0 and the
     * others null.
     */
    private String userId;
    private String token;
    private int edit;
    private int bindType;
    private String avatar;
    private String photoUrl;
    private UserExtendDTO userExtendDTO;
    private String teacherName;
    private String courseName;
    private String courseListId;
    private String courseListName;
    /**
     * parentCourseListID and machineCode can be set but have no getters in this class.
     */
    private String parentCourseListID;
    private String machineCode;
    /**
     * The socket fields stay null or 0 until the classroom address is set after login, so callers
     * must check them before connecting.
     */
    private String socketIp;
    private int socketPort;
    private String socketGroupId;
    /**
     * Set only through setClassExtendBean and never read here; null until then.
     */
    private CoClassExtendBean classExtendBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getEdit() {
        return edit;
    }

    public int getBindType() {
        return bindType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public UserExtendDTO getUserExtendDTO() {
        return userExtendDTO;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseListId() {
        return courseListId;
    }

    public void setCourseListId(String courseListId) {
        this.courseListId = courseListId;
    }

    public String getCourseListName() {
        return courseListName;
    }

    public void setCourseListName(String courseListName) {
        this.courseListName = courseListName;
    }

    public void setParentCourseListID(String parentCourseListID) {
        this.parentCourseListID = parentCourseListID;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setClassExtendBean(CoClassExtendBean classExtendBean) {
        this.classExtendBean = classExtendBean;
    }

    /**
     * Extra user flags; edited tells whether the teacher profile has already been completed.
     */
    public static class UserExtendDTO {
        /**
         * Reads false when the value was never filled.
         */
        private boolean edited;

        public boolean isEdited() {
            return edited;
        }
    }
}
