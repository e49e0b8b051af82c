/*
 * Holds one displayed entry: a student name, the content text and a creation-time tip. The
 * constructor fills these in, and they are read directly from the public fields.
 */
package cn.com.ql.common_module.common.bean.barrage;

/**
 * data内容
 */
public class ListBean {

    public ListBean(String studentName, String content, String createTimeTip) {
        this.studentName = studentName;
        this.content = content;
        this.createTimeTip = createTimeTip;
    }

    public String studentName;
    public String content;
    public String createTimeTip;

}
