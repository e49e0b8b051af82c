/*
 * A callback that a host calls when a PPT list page is selected; each fragment uses it to reload
 * its list.
 */
package cn.com.ql.main_module.ppt.adapter;

public interface PPTListInterface {

    void didSelectedPPTListFragment();
}
