package cn.com.ql.ebookcollegeassistant;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.qljy.teacherclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "channeloffical";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "3.0.8";
  public static final String PROJECTCODE = "smart_class_android_assistant";
  public static final String INTERNETURL = "http://college.example";
  public static final String PROJECTJAVACODE = "h_school_java";
  public static final boolean ALLOWLOG = false;
  public static final int RESTYPE = 0;
}
