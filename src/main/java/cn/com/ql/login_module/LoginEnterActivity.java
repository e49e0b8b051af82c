/*
 * Runs the screen where a teacher enters a display name. The photo URL passed in the intent is
 * shown as a round avatar, and each change to the name is checked so that only ASCII letters and
 * CJK characters in the U+4E00–U+9FA5 range are allowed. A valid, non-empty name turns the confirm
 * button on, and pressing it sends the name with a GET request; on success the app routes to the
 * code entry screen. A token-outdated event closes every activity in the application list.
 */
package cn.com.ql.login_module;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.event.CommonEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/login/LoginEnterActivity")
public class LoginEnterActivity extends BaseActivity {


    private EditText etName;
    private Button btnSure;
    private TextView tvErrorTip;

    private TextView tvBack;
    private String name;
    private String photoUrl;
    private ImageView imagePic;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_enter_name_activity);
        // The photo URL is read here so that init() can load it into the avatar once the views are
        // found.
        photoUrl=getIntent().getStringExtra("photoUrl");
        BaseAppApplication.mActivityLinkedList.add(this);
    }

    @Override
    protected void findViewById() {
        etName = findViewById(R.id.et_name);
        btnSure = findViewById(R.id.btn_sure);
        tvErrorTip = findViewById(R.id.tv_error_tip);
        tvBack=findViewById(R.id.tv_back);
        imagePic=findViewById(R.id.image_logo);
    }

    @Override
    protected void setListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 name=s.toString();
                // An empty string passes the filter, so the error tip is hidden but the button
                // stays off. "Tom1" fails because filtering leaves "Tom", which differs from the
                // input, and the tip is shown.
                if(stringFilter(name)){
                    tvErrorTip.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(name)){
                        btnSure.setEnabled(false);
                    }else{
                        btnSure.setEnabled(true);
                    }
                }else{
                    tvErrorTip.setText(getString(R.string.name_only_be_chinese_or_abc));
                    tvErrorTip.setVisibility(View.VISIBLE);
                    btnSure.setEnabled(false);
                }

            }
        });
        btnSure.setOnClickListener(noDoubleClickListener);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Created with the field, so it exists before setListener attaches it to the confirm button.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            editTeacherName();
        }
    };

    private void editTeacherName() {
        // Sends whatever name the watcher last stored; the button is enabled only when that name
        // is valid and non-empty.
        GetRequest<String> request = OkGo.<String>get(HttpAPI.getInstance().getusrTeacherItemEditName()).tag(this)
                .params("name", name);
        request.execute(new CoJsonObjectCallBack<String>(String.class) {
            @Override
            public void onSuccess(Response<String> response) {
               // Only a successful reply moves on; this callback takes no other action.
               ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
            }
        });
    }

    @Override
    protected void init() {
        updateIconImageView();
        
    }
    private void updateIconImageView(){
        // Center-crops, then crops to a circle. The default header image shows while loading and
        // when loading fails.
        Glide.with(this)
                // 加载图片地址
                .load(photoUrl)
                // 默认显示图片
                .apply(new RequestOptions().centerCrop().circleCrop()
                        .placeholder(R.mipmap.personal_header)
                        // 这里设置用于加载错误Imageview显示的图片
                        .error(R.mipmap.personal_header))
                // 指定要显示的控件
                .into(imagePic);
    }
    /**
     * 只允许中文和英文字母输入
     * @param str 待检查的字符串
     * @return 只含中英文字母时返回 true
     * @throws PatternSyntaxException
     */
    public boolean stringFilter(String str)throws PatternSyntaxException {
        // Matches any single character that is not an ASCII letter and not in U+4E00–U+9FA5.
        String regEx="[^a-zA-Z\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // replaceAll removes every disallowed character, so the result equals the input only when
        // nothing was removed. "Ann Lee" loses its space and becomes "AnnLee", so it is rejected.
        String s=m.replaceAll("").trim();
        return s.equals(str);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        // Only this exact message string closes every activity in the list; other events are
        // ignored here.
        if (event.getMessage().equals("cn.com.ava.ebook.tokenoutdate")) {
            BaseAppApplication.getAppApplication().finishAllActivity();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending name request, so its success callback cannot navigate after this
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
