package cn.com.ql.common_module.common.bean.login;

/**
 * Plain public fields, filled directly by the JSON parser; all values are kept as strings.
 */
public class WechatBean {

    public String access_token;   //接口调用凭证
    /**
     * Kept as text, so it must be parsed before doing time arithmetic with it.
     */
    public String expires_in;        //access_token接口调用凭证超时时间，单位（秒）
    public String refresh_token;  //用户刷新access_token
    public String openid;        //授权用户唯一标识

    public String ticket; //js sdk的ticket
    public String noncestr; //此处noncestr，以及下面的timestamp，signature，都是根据微信Js开发文档中的要求去生成的字段而已
    public String timestamp; //需生成签名的时间戳
    public String signature; //得到的签名

    public String appId; //微信分配的公众账号ID
}
