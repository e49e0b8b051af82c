/*
 * Binds each shared-file entry to a list row: it sets the name, wires the play and download child
 * clicks, and loads the thumbnail from the file URL. Rows start with play shown and download
 * hidden. For type 105 items, the database helper decides which one shows: when no local path is
 * recorded for the URL, play is hidden and download is shown. setFileShareDb must be called before
 * any row binds, because isFileExist reads the helper.
 */
package cn.com.ql.main_module.fileshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.ql.common_module.common.bean.fileshare.FileShareDataListBean;
import cn.com.ql.common_module.common.database.AssistantDbHelper;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.main_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FileShareAdapter extends BaseQuickAdapter<FileShareDataListBean, BaseViewHolder> {

    private AssistantDbHelper fileShareDb;

    public FileShareAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    public void setFileShareDb(AssistantDbHelper fileShareDb) {
        this.fileShareDb = fileShareDb;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileShareDataListBean item) {
        helper.setText(R.id.fileshared_name, item.getName());
        helper.addOnClickListener(R.id.fileshared_play);
        helper.addOnClickListener(R.id.fileshared_down);

        ImageView imageView = helper.getView(R.id.fileshared_src);
        // Both buttons are reset on every bind because rows are reused, so a row that showed
        // download for one item must not keep it for the next.
        helper.getView(R.id.fileshared_play).setVisibility(View.VISIBLE);
        helper.getView(R.id.fileshared_down).setVisibility(View.GONE);
        if (104 == item.getFileType()) {
            GlideLoader.loadUrl(item.getFileInfoFileUrl(), imageView, R.mipmap.app_default_pic);
        } else if (105 == item.getFileType()) {
            //视频,点击进行播放
            GlideLoader.loadUrl(item.getFileInfoFileUrl(), imageView, R.mipmap.fileshare_pic_video);
            if (!isFileExist(item.getFileInfoFileUrl())) {
                helper.getView(R.id.fileshared_play).setVisibility(View.GONE);
                helper.getView(R.id.fileshared_down).setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * True only when the helper returns a non-empty local path for the URL; a null or "" result
     * counts as not downloaded.
     */
    private boolean isFileExist(String path) {
        String localFilePath = fileShareDb.getLocalFilePath(path);
        if (TextUtils.isEmpty(localFilePath)) {
            return false;
        } else {
            return true;
        }

    }
}
