/*
 * Lists the current lesson's student questions from an HTTP call and opens a tapped picture in a
 * full-screen zoomable dialog. init wires the adapter and its picture listener, then loads the
 * list; one EventBus event on the main thread reloads it and another finishes the screen. Nothing
 * is added locally: each change reloads the whole list from the server.
 */
package cn.com.ql.main_module.classquestion;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.classquestion.ClassQuesBean;
import cn.com.ql.common_module.common.bean.classquestion.ListBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.classquestion.adapter.ClassquestionAdapter;
import cn.com.ql.main_module.classquestion.adapter.ClassquestionPicListener;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 课堂提问：列出本节课学生的提问（文字和图片），学生新提问（socket 23401）时重新拉取；点图片全屏查看。
 */
public class ClassQuestionActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;
    private RecyclerView rv_list;
    private View empty_layout;
    /**
     * Receives data only through setNewData, so each reload replaces every row.
     */
    private ClassquestionAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_classquestion_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = findViewById(R.id.app_com_back);
        app_com_title = findViewById(R.id.app_com_title);
        rv_list = findViewById(R.id.rv_list);
        empty_layout = findViewById(R.id.empty_layout);
        app_com_title.setText(getString(R.string.Question_cn));
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        adapter = new ClassquestionAdapter(R.layout.module_main_classquestion_item, new ArrayList<ListBean>());
        adapter.setListen(new ClassquestionPicListener() {
            @Override
            public void onClick(BaseViewHolder holder, String urlPath, int position, int index) {
                showPicture(urlPath);
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter);
        getQuestions();
    }

    /**
     * 拉取本节课的全部提问
     */
    private void getQuestions() {
        // Requests all questions for the course list id of the logged-in account; the tag ties the
        // request to this activity for OkGo.
        OkGo.<ClassQuesBean>get(HttpAPI.getInstance().bizClassQuestionListAll())
                .params("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId())
                .tag(this)
                .execute(new CoJsonObjectCallBack<ClassQuesBean>(ClassQuesBean.class) {
                    @Override
                    public void onSuccess(Response<ClassQuesBean> response) {
                        ClassQuesBean bean = response.body();
                        // A null body or a null list becomes an empty list, so the adapter never
                        // holds null and the empty view appears.
                        adapter.setNewData(bean == null || bean.getList() == null ? new ArrayList<ListBean>() : bean.getList());
                        empty_layout.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 全屏查看提问图片，点一下关闭
     */
    private void showPicture(String url) {
        // Built anew on each call and referenced only by the tap listener, which dismisses it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(this);
        GlideLoader.loadUrl(url, photoView, R.mipmap.app_default_pic);
        // PhotoView takes pinch and drag for zooming, so a single tap, besides the back key,
        // closes the viewer.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(photoView);
        dialog.show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        // A new question reloads the whole list rather than adding one row.
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.student_question")) {
            getQuestions();
        } else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }
}
