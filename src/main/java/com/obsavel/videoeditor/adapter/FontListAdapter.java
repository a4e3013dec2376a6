/*
 * Feeds a list of Material rows to a list view; each row is a native ad slot, an empty row or a
 * font entry with a preview and download controls. getView picks the row kind from the material's
 * ad type and, for fonts, sets buttons and status text from the FontInfo state. Clicks go to the
 * FontService singleton to pause a running download, start a font download, download an APK or
 * install a font. Progress and finish callbacks update the bound FontInfo and call
 * notifyDataSetChanged so rows redraw. addMaterials and clearMaterials change the list without
 * notifying.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.pribelio.fontsdk.FontService;
import com.pribelio.fontsdk.callback.ApkDownloadCallback;
import com.pribelio.fontsdk.callback.DownloadProgressListener;
import com.pribelio.fontsdk.callback.FontInstallListener;
import com.pribelio.fontsdk.callback.FontLoadCallback;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.fontsdk.model.FontState;
import com.videoshoweditor.analytics.EventReporter;
import com.videosideshow.videostudiohd.photovideomaker.R;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMaterialList;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Font List Adapter.
 */
public class FontListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts empty and only grows through addMaterials or empties through clearMaterials; the
     * caller triggers the redraw after either.
     */
    private ArrayList<Material> materials = new ArrayList<Material>();
    private FontService fontService;

    public FontListAdapter(Activity activity) {
        this.activity = activity;
        fontService = FontService.getInstance();
    }
    
    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Material material = materials.get(position);
         final FontInfo  fontInfo= material.getFont();
        FontViewHolder holder;

        // Both the font group and the ad group are looked up up front, so a recycled view can
        // switch row kind by toggling visibility alone.
        if(convertView == null){
            holder = new FontViewHolder();
            convertView = View.inflate(activity, R.layout.adapter_font_list_item, null);
            holder.itemContainer = (FrameLayout)convertView.findViewById(R.id.fl_material_material_item);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.downloadButton = (Button)convertView.findViewById(R.id.btn_download_material_item);
            holder.completeIcon = (ImageView)convertView.findViewById(R.id.iv_complete_material_item);
            holder.processText = (TextView)convertView.findViewById(R.id.tv_process_material_item);
            holder.downloadStateButton = (Button)convertView.findViewById(R.id.btn_download_state_material_item);
           //广告类型
            holder.adItemContainer = (FrameLayout)convertView.findViewById(R.id.fl_ad_material_item);
            holder.adContainer = (RelativeLayout)convertView.findViewById(R.id.rl_ad);
            holder.adCover = (ImageView) convertView.findViewById(R.id.iv_ad_cover_material_item);
            holder.adTitle = (TextView) convertView.findViewById(R.id.tv_ad_name_material_item);
            holder.adBody = (TextView) convertView.findViewById(R.id.tv_ad_paper_material_item);
            holder.adAction = (Button) convertView.findViewById(R.id.btn_ad_action_material_item);

            convertView.setTag(holder);
        }else{
            holder = (FontViewHolder) convertView.getTag();
        }
        // Ad type 1 binds the single NativeAd held by FaceBookNativeAdForMaterialList; every ad
        // row shares that object, so its listener is replaced on each bind.
        if(material.getAdType()==1){
            NativeAd ad = FaceBookNativeAdForMaterialList.getInstace().ad;
            ad.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                    LogUtil.d("FontListAdapter", "Ad failed to load");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    LogUtil.d("FontListAdapter", "Ad onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    LogUtil.d("FontListAdapter", "Ad Clicked");
                    // Only clicks are reported as an analytics event; load success and failure are
                    // just logged.
                    EventReporter.onEvent(activity, "CLICK_FACEBOOK_NATIVEAD_IN_FONT_DOWNLOAD");
                }
            });

            holder.itemContainer.setVisibility(View.GONE);
            holder.adItemContainer.setVisibility(View.VISIBLE);
            holder.adTitle.setText(ad.getAdTitle());
            holder.adBody.setText(ad.getAdBody());
            holder.adAction.setText(ad.getAdCallToAction());
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.adCover);
            // Registers the whole ad container so taps anywhere on it count as ad clicks.
            FaceBookNativeAdForMaterialList.getInstace().ad.registerViewForInteraction(holder.adItemContainer);
            convertView.setTag(holder);
        }else if(material.getAdType()==2){
            // Nothing is bound for this ad type, so both groups are hidden.
            holder.itemContainer.setVisibility(View.GONE);
            holder.adItemContainer.setVisibility(View.GONE);
        }else{
            holder.itemContainer.setVisibility(View.VISIBLE);
            holder.adItemContainer.setVisibility(View.GONE);
            // Sets the title's tag and typeface first; the name text is set again at the end of
            // this branch.
            loadFontPreview(fontInfo,holder.title,true);
            // LOCAL and SUCCESS show only the done icon; PREPARE and PROCESS show the progress
            // percent; PAUSE shows the pause text; any other state shows the download prompt.
            FontState state=fontInfo.getState();
            if(state==FontState.LOCAL||state==FontState.SUCCESS){
                holder.downloadButton.setVisibility(View.GONE);
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.downloadStateButton.setVisibility(View.GONE);
                holder.processText.setVisibility(View.GONE);
            }else if(state==FontState.PREPARE||state==FontState.PROCESS){
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.completeIcon.setVisibility(View.GONE);
                holder.downloadStateButton.setVisibility(View.VISIBLE);
                holder.downloadStateButton.setText("");
                holder.processText.setVisibility(View.VISIBLE);
                holder.processText.setText(fontInfo.getProgress()+"%");
            }else if(state==FontState.PAUSE){
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.completeIcon.setVisibility(View.GONE);
                holder.downloadStateButton.setVisibility(View.VISIBLE);
                holder.downloadStateButton.setText("");
                holder.processText.setVisibility(View.VISIBLE);
                holder.processText.setText(activity.getResources().getString(R.string.material_pause_state));
            }else{
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadStateButton.setVisibility(View.VISIBLE);
                holder.completeIcon.setVisibility(View.GONE);
                holder.downloadStateButton.setText("");
                holder.processText.setVisibility(View.VISIBLE);
                holder.processText.setText(activity.getResources().getString(R.string.material_downlaod_state));
            }
            // The click action is fixed at bind time from the current state: an active download is
            // paused, anything else starts a download or install.
            if(state==FontState.PREPARE||state==FontState.PROCESS){
                holder.downloadButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        fontService.pauseDownload(fontInfo);
                        // Redraws so the row leaves the in-progress layout after pausing.
                        notifyDataSetChanged();
                    }

                });
            } else {
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Downloadable fonts are fetched directly with progress updates; otherwise
                        // an APK download or an install is started.
                        if(fontInfo.isDownloadable()){
                            fontService.downloadFont(new DownloadProgressListener(){
                                @Override
                                public void onProgress(String fontInfoPath, long current, long total){
                                    // Percent is truncated to a whole number before storing, e.g.
                                    // 512 of 2048 bytes gives 25.0.
                                    fontInfo.setProgress((float) (int) (current * 100.0 / total));
                                    // The position was captured when the row was bound. The new
                                    // progress is copied into the material held at that position,
                                    // if it still holds the same font, so a later rebind shows it.
                                    Material material=position<materials.size()?materials.get(position):null;
                                    if(material!=null&&material.getFont()!=null&&fontInfo!=null
                                            &&fontInfo.equals(material.getFont())){
                                        material.getFont().copyFrom(fontInfo);
                                    }
                                    notifyDataSetChanged();
                                }
                                @Override
                                public void onResume(String fontInfoPath){

                                }
                                @Override
                                public void onPause(String fontInfoPath){

                                }
                                @Override
                                public void onFinish(String fontInfoPath,String fontPath){
                                    // A finished download is reported as an event and the list
                                    // redraws so the row shows its done state.
                                    EventReporter.onEvent(activity, "DOWNLOAD_MATERIAL_FONT_SUCCESS");
                                    notifyDataSetChanged();
                                }
                                @Override
                                public void onComplete(String fontinfoPath){

                                }
                                @Override
                                public void onError(String fontInfoPath,int status,String res) {

                                }
                            },fontInfo,activity);
                        } else {
                            // With a positive download count an APK download starts with no-op
                            // callbacks; otherwise the font is installed by id with the shared
                            // listener field.
                            if (fontService.getDownloadCount() > 0) {
                                fontService.downloadApk(new ApkDownloadCallback() {
                                    @Override
                                    public void onProgress(long total,long downloaded){

                                    }
                                    @Override
                                    public void onComplete(String savedPath){

                                    }
                                    @Override
                                    public void onSuccess(String savedPath){

                                    }
                                    @Override
                                    public void onStart(){

                                    }

                                    @Override
                                    public void onError(Throwable e){

                                    }
                                });
                            } else {
                                fontService.installFont(fontInfo.getFontId(), activity, listener);
                            }


                        }
                        // Redraws straight after the click so the new download state shows before
                        // any callback arrives.
                        notifyDataSetChanged();

                    }
                });
            }
            String fontName=fontInfo.getFontName();
            // Concatenating with an empty string turns a null font name into the text "null".
            holder.title.setText(""+fontName);
        }
        return convertView;
    }
    
    public void addMaterials(ArrayList<Material> data) {
        // Null or empty input is ignored; appended items need a separate notifyDataSetChanged to
        // appear.
        if (data != null && data.size() > 0) {
            materials.addAll(data);
        }
    }
    
    public void clearMaterials() {
        materials.clear();
    }
    
    /**
     * @return true if the font file exists, false otherwise.
     */
    protected boolean loadFontPreview(FontInfo fontInfo, TextView titleText, boolean isAddCallback) {
        // Returns true whenever the file exists, even if the typeface could not be created from
        // it. When it returns false, a redraw happens later through the load callback.
        // The tag names the font that the view shows now, so a late load for another font is
        // dropped.
        titleText.setTag(fontInfo);
        // The font's thumbnail file doubles as the preview typeface source.
        File fontFile = new File(fontInfo.getThumbnailLocalPath());
        if(fontFile.exists()) {
            try {
                titleText.setTypeface(Typeface.createFromFile(new File(fontInfo.getThumbnailLocalPath())));
                titleText.setText(fontInfo.getFontName());
            } catch (Exception e) {
                titleText.setTypeface(Typeface.DEFAULT);
            }
            return true;
        } else {
            titleText.setTypeface(Typeface.DEFAULT);
        }
        // Only reached when the file is missing; FontService loads it and this method runs again
        // on success.
        fontService.loadTypeface(new FontLoadCallback() {
            @Override
            public void onSuccess(String fontInfoPath,Typeface typeface){
                // The identity check skips the reload when the view was rebound to another
                // FontInfo object in the meantime.
                if(titleText.getTag()==fontInfo){
                    loadFontPreview(fontInfo, titleText, false);
                }
            }
            @Override
            public void onError(String fontInfoPath,String err){

            }
        },fontInfo);
    
        return false;
    }
    
    /**
     * Holds views for both row kinds, since one recycled layout serves font rows and ad rows.
     */
    class FontViewHolder {
        public FrameLayout itemContainer;

        public FrameLayout adItemContainer;

        public RelativeLayout adContainer;

        TextView title;

        public Button downloadButton;

        public ImageView completeIcon;

        public TextView processText;

        public Button downloadStateButton;

        public ImageView adCover;
        public TextView adTitle;
        public TextView adBody;
        public Button adAction;

    }
    
    /**
     * Passed to installFont for every install started from any row.
     */
    public FontInstallListener listener = new FontInstallListener() {
    };
}
