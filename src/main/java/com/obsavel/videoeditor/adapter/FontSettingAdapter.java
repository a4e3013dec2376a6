/*
 * Lists installed fonts on a settings screen, each row showing the font name in its own typeface
 * and a remove control. Remove taps open a confirmation dialog through DialogUtil; on confirm the
 * font is removed through FontService, dropped from the local list, and the list redraws. Previews
 * come from the font's thumbnail file or, when it is missing, from FontService.loadTypeface, with
 * the row's tag guarding against late results.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.fontsdk.FontService;
import com.pribelio.fontsdk.callback.FontInstallListener;
import com.pribelio.fontsdk.callback.FontLoadCallback;
import com.pribelio.fontsdk.model.FontInfo;
import com.videosideshow.videostudiohd.photovideomaker.R;
import com.obsavel.videoeditor.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体设置页面字体列表
 */
public class FontSettingAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();
    private FontService fontService;
    /**
     * Remembers the last confirmation dialog so further remove taps are ignored while it is
     * showing.
     */
    private Dialog removeDialog = null;
    public FontInstallListener listener = new FontInstallListener() {
    };
    public FontSettingAdapter(Activity activity) {
        this.activity = activity;
        fontService = FontService.getInstance();
    }

    @Override
    public int getCount() {
        return fonts != null ? fonts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FontInfo fontInfo = fonts.get(position);

        FontSettingViewHolder holder;
        if (convertView == null) {
            holder = new FontSettingViewHolder();
            convertView = View.inflate(activity,
                R.layout.adapter_font_setting_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.removeButton = (RelativeLayout) convertView.findViewById(R.id.rl_remove_font_setting_item);
            convertView.setTag(holder);
        } else {
            holder = (FontSettingViewHolder) convertView.getTag();
        }
        loadFontPreview(fontInfo, holder.title);

        // Rebound on every getView because a recycled row may now stand for a different position
        // and font.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(removeDialog != null && removeDialog.isShowing()){
                    return;
                }
                // Position and font are the values captured when the row was last bound.
                confirmRemoveFont(position, fontInfo);
            }
        });
        String fontName = fontInfo.getFontName();
        holder.title.setText("" + fontName);
        return convertView;
    }

    private void confirmRemoveFont(final int position, final FontInfo fontInfo) {
        // The list may have shrunk since the row was bound, so a stale position is dropped before
        // a dialog is shown.
        if (fonts == null || position >= fonts.size() ) {
            return;
        }
        if(fontInfo == null){
            return;
        }
        String removeFontText = activity.getString(R.string.setting_remove_font);
        removeDialog = DialogUtil.showDialog(activity, activity.getString(R.string.editor_exit_title), removeFontText, true, new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                FontService.getInstance().removeFont(fontInfo);
                // Checked again on confirm because the list can change while the dialog is open;
                // the font is removed from FontService either way.
                if(position > -1 && position < fonts.size()){
                    fonts.remove(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载字体并指定textview
     * @return true if the font file exists, false otherwise.
     */
    protected boolean loadFontPreview(final FontInfo fontInfo, final TextView titleText) {
        // The tag names the font that the view shows now, so a late load for another font is
        // dropped.
        titleText.setTag(fontInfo);
        File fontFile = new File(fontInfo.getThumbnailLocalPath());
        if(fontFile.exists()) {
            try {
                titleText.setTypeface(Typeface.createFromFile(new File(fontInfo.getThumbnailLocalPath())));
                titleText.setText(fontInfo.getFontName());
            } catch (Exception e) {
                // A file that cannot be turned into a typeface falls back to the default one, and
                // the method still returns true.
                e.printStackTrace();
                titleText.setTypeface(Typeface.DEFAULT);
            }
            return true;
        } else {
            titleText.setTypeface(Typeface.DEFAULT);
        }
        FontService.getInstance().loadTypeface(new FontLoadCallback() {
            @Override
            public void onSuccess(String fontInfoPath, Typeface typeface){
                // Identity compare: the reload runs only if the view still shows this same
                // FontInfo object.
                if(titleText.getTag()==fontInfo){
                    loadFontPreview(fontInfo, titleText);
                }
            }
            @Override
            public void onError(String fontInfoPath,String err){

            }
        },fontInfo);
        return false;
    }

    public void addFonts(List<FontInfo> data) {
        // Null or empty input is ignored; the caller must notify after adding.
        if (data != null && data.size() > 0) {
            fonts.addAll(data);
        }
    }

    public void clearFonts() {
        fonts.clear();
    }

    class FontSettingViewHolder {
        //素材标题
        TextView title;
        //删除按钮
        RelativeLayout removeButton;
    }
}
