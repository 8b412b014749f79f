/*
 * Builds and opens a social share panel through the Umeng social SDK. Every method works on one
 * static UMSocialService controller, so configPlatforms must first load an item's handlers and
 * per-platform content onto it, and then openShare shows the panel. Before sharing, setShareActor
 * saves the user and text under the "shareInfo" preferences. timeLinerCreatShareLink posts a share
 * request built from that data and its arguments, and on a successful reply it feeds the returned
 * link into configPlatforms and then openShare. callback passes activity results back to whichever
 * SSO handler is registered for the request code.
 */
package com.bralanor.childcare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.SharedPreferenceHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.utils.DialogUtil;
import com.bralanor.utils.ToastShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.dto.v2.ChildCareItem;
import com.itojoy.dto.v2.ShareResponse;
import com.itojoy.network.sync.log.LogUtil;
import com.itojoy.pay.util.ToastViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

import roboguice.util.RoboAsyncTask;

public class UmengShareUtil {

    public static UmengShareUtil instance = new UmengShareUtil();

    public static UmengShareUtil getInstance(){
        return instance;
    }

    /**
     * Static and created once, so handlers, share media and listeners set on it last across calls
     * and activities; each configPlatforms run writes over what the previous item left.
     */
    private final static UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    /**
     * 配置所有分享平台及分享内容
     * @param activity
     * @param item 分享的内容（标题、摘要、链接、图片）
     */
    public void configPlatforms(Activity activity, ChildCareItem item) {
    	// Each add method writes onto the shared controller in turn, and the generic text is set
    	// last, after all platform-specific media.
    	addQQPlatform(activity,item);
    	
    	addQZonePlatform(activity,item);
    	
    	addSsoPlatform(activity, item);
    	
    	addTencentWBPlatform(activity, item);
    	
    	addRenRenPlatform(activity, item);
    	
    	addWX(activity, item);
    	
    	addSms(activity, item);
    	
    	// Generic text for targets that get no media object of their own: the excerpt only,
    	// without the link.
    	mController.setShareContent(item.getExcerpt());
    }


	/**
     * @function  添加腾讯微博SSO
     * @param activity
     * @param common
     */
    private void addTencentWBPlatform(Activity activity, ChildCareItem common) {
		TencentWBSsoHandler handler = new TencentWBSsoHandler();
		TencentWbShareContent wbShareContent = new TencentWbShareContent();
		wbShareContent.setShareContent(common.getExcerpt()+","+common.getLink());
		mController.setShareMedia(wbShareContent);
		handler.setTargetUrl(common.getLink());
		// This handler goes in through the controller config, while the SMS, QQ and WeChat
		// handlers call addToSocialSDK.
		mController.getConfig().setSsoHandler(handler);
	}

	/**
     * @function  添加短信分享
     * @param activity
     * @param common
     */
    private void addSms(Activity activity, ChildCareItem common){
		SmsHandler smsHandler = new SmsHandler();
		SmsShareContent shareContent = new SmsShareContent();
		// Same excerpt-comma-link text as the Tencent Weibo content.
		shareContent.setShareContent(common.getExcerpt()+","+common.getLink());
		mController.setShareMedia(shareContent);
		smsHandler.setTargetUrl(common.getLink());
		smsHandler.addToSocialSDK();
    }

	/**
     * @function  添加人人网
     * @param activity
     * @param common
     */
    private void addRenRenPlatform(Activity activity, ChildCareItem common) {
		// Built from the activity plus an app id, key and secret, then registered through the
		// config with the item's link as target.
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(activity,
				"YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET");
		renrenSsoHandler.setTargetUrl(common.getLink());
		mController.getConfig().setSsoHandler(renrenSsoHandler);
    }
    /**
     * @function  添加微信与朋友圈
     * @param activity
     * @param common
     */
    private void addWX(Activity activity, ChildCareItem common) {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		// Two handlers use the same credentials; only the second sets setToCircle(true), so it
		// serves the circle target while the first serves plain chat.
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// 设置微信分享内容
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// TextUtils.isEmpty treats null as empty, so a null or "" excerpt or title gets the fixed
		// fallback text instead.
		if(!TextUtils.isEmpty(common.getExcerpt())){
			weixinContent.setShareContent(common.getExcerpt());
		}else {
			weixinContent.setShareContent("来自童桥的视频分享");
		}
		
		if(!TextUtils.isEmpty(common.getTitle())){
			weixinContent.setTitle(common.getTitle());
		}else {
			weixinContent.setTitle("来自童桥的分享");
		}
			
		weixinContent.setTargetUrl(common.getLink());
		// The share image is built from the item's image value through UMImage.
		weixinContent.setShareImage(new UMImage(activity,common.getImage()));
		
		mController.setShareMedia(weixinContent);
		
		// Circle content is a separate object filled the same way, with the same fallbacks, image
		// and target link.
		CircleShareContent  circleShareContent = new CircleShareContent();
		
		if(!TextUtils.isEmpty(common.getExcerpt())){
			circleShareContent.setShareContent(common.getExcerpt());
		}else {
			circleShareContent.setShareContent("来自童桥的视频分享");
		}
		
		if(!TextUtils.isEmpty(common.getTitle())){
			circleShareContent.setTitle(common.getTitle());
		}else {
			circleShareContent.setTitle("来自童桥的分享");
		}
		
		
		circleShareContent.setShareImage(new UMImage(activity,common.getImage()));
		circleShareContent.setTargetUrl(common.getLink());
		mController.setShareMedia(circleShareContent);
    }
    /**
     * @function  添加新浪微博sso
     * @param activity
     * @param common
     */
    private void addSsoPlatform(Activity activity, ChildCareItem common) {
		
	    // The Sina handler gets only the activity, and unlike the others no target URL is set on
	    // it here.
	    mController.getConfig().setSsoHandler(new SinaSsoHandler(activity));
	    
      SinaShareContent shareContent = new SinaShareContent(); 
      shareContent.setShareContent(common.getExcerpt()+","+common.getLink());
      mController.setShareMedia(shareContent);
	}
    /**
     * @function  添加qq
     * @param activity
     * @param common
     */
    private void addQQPlatform(Activity activity,ChildCareItem common) {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.setTargetUrl(common.getLink());
		// The title is passed as is, without the fallback used for WeChat content.
		qqSsoHandler.setTitle(common.getTitle());
		qqSsoHandler.addToSocialSDK();
    }
    
    /**
     * @function  添加qzone
     * @param activity
     * @param common
     */
    private void addQZonePlatform(Activity activity,ChildCareItem common) {
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QZone handler gets the link but no title.
		qZoneSsoHandler.setTargetUrl(common.getLink());
		qZoneSsoHandler.addToSocialSDK();
		qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Post listener that turns each share result into a toast shown on the activity's Application
     * context.
     */
    public class WeixinSocializeListeners implements SocializeListeners.SnsPostListener {
        private Activity activity;

        public WeixinSocializeListeners(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Code 200 shows a success toast, 40000 shows nothing, and any other code shows a
            // failure toast with the number, for example "error code : 500".
            if (eCode == 200) {
                Toast.makeText(activity.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            } else if (eCode == 40000) {
            } else {
                Toast.makeText(activity.getApplication(), "分享失败 : error code : " + eCode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Remembers the listener this class registered so that the next openShare can unregister it
     * first, so openShare leaves one listener of its own on the controller.
     */
    WeixinSocializeListeners mSnsPostListener;
    /**
     * @function  打开分享列表
     * @param activity
     */
    public void openShare(Activity activity) {
		// A null activity makes the call do nothing.
		if (activity != null) {
		    if(mSnsPostListener!= null){
		        mController.unregisterListener(mSnsPostListener);
		    }
		    mSnsPostListener = new WeixinSocializeListeners(activity);
		    mController.registerListener(mSnsPostListener);
		    try {
		    	// The panel offers these six targets in this order; any exception from setup or
		    	// opening is printed and swallowed.
		    	mController
		        .getConfig()
		        .setPlatforms(SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE,
		                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
		                SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
		    
				
		    	mController.openShare(activity,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * @function 授权回调，交给对应的SSO处理
     */
    public void callback(int requestCode, int resultCode, Intent data) {
		// The SDK config is asked for the handler matching requestCode; if none is registered, the
		// result is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
    
    /**
     *
     * @param activity
     * @param sourceID 源id
     * @param Url 分享的资源连接
     * @param imageUrl 分享的图片连接
     * @param urlType 资源的类型
     */
    public void timeLinerCreatShareLink(final Activity activity,String sourceID,String Url,final String imageUrl,String urlType){
        final ShareData data = new ShareData();
        final Gson gson = new Gson();
        data.setSourceID(sourceID);
        data.setUrl(Url);
        // Source type is "article" only for an exact "article", and "timeline" for anything else.
        if("article".equals(urlType)){
            data.setSourceType("article");
        }else {
            data.setSourceType("timeline");
        }
        // "article" stays "article", any other value containing "image" becomes "image", and
        // everything else becomes "video"; for example "image/png" gives "image" and "mp4" gives
        // "video".
        data.setUrlType(urlType.equals("article")?"article":urlType.contains("image")?"image":"video");
        // User id and name come from the "shareInfo" values that setShareActor stored, so that
        // call must happen first for them to be set.
        data.setUserID(SharedPreferenceHelper.getData(activity, "shareInfo", "id"));
        data.setUserName(SharedPreferenceHelper.getData(activity, "shareInfo", "name"));
        // The progress dialog is dismissed in both onException and onSuccess.
        final Dialog dialog=DialogUtil.show(activity,"提示","正在获取");

        new RoboAsyncTask<String>(activity.getApplicationContext()) {
            @Override
            public String call() throws Exception {
                // Runs in RoboAsyncTask's background call: posts ShareData as Gson JSON with the
                // application's access token and returns the raw reply text.
                return new ApiWebServiceClientImpl().postShare(gson.toJson(data), EyeApplication.getInstance().getAccessToken());
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                DialogUtil.dismiss(dialog);
                LogUtil.error("share e ="+e.getMessage());
                ToastShow.show(activity,"网络错误，请检查网络设置");
            }
            @Override
            public void onSuccess(String result) {
                DialogUtil.dismiss(dialog);
                // A null result, an unparsable reply, missing metadata or isSucessful false all
                // reach the "分享失败" toast below.
                if (result!=null) {
                    ShareResponse response=gson.fromJson(result, new TypeToken<ShareResponse>() {
                    }.getType());
                    if (response!=null&&response.get_metadata()!=null&&response.get_metadata().isSucessful()) {
                        ToastViewUtil.toastView(activity,response);
                        ChildCareItem childCareItem=new ChildCareItem();
                        // The shared link is the server's shareUrl, not the Url argument; title
                        // and excerpt come from "shareInfo", and the image comes from imageUrl.
                        childCareItem.setLink(response.getData().getShareUrl());
                        childCareItem.setTitle(SharedPreferenceHelper.getData(activity, "shareInfo", "title"));
                        childCareItem.setExcerpt(SharedPreferenceHelper.getData(activity, "shareInfo", "content"));
                        childCareItem.setImage(imageUrl);
                        // Goes through getInstance, the same static instance, to configure and
                        // then open the panel in that order.
                        UmengShareUtil.getInstance().configPlatforms(activity,childCareItem);
                        UmengShareUtil.getInstance().openShare(activity);
                        return;
                    }
                }
                ToastShow.show(activity,"分享失败");
            }
        }.execute();
    }

    /**
     * Stores the four keys that timeLinerCreatShareLink reads later; a null or empty title or
     * content is replaced with fixed default text before saving.
     */
    public void setShareActor(Context context,String id, String name, String title, String content){
        HashMap<String,Object> values=new HashMap<>();
        values.put("id",id);
        values.put("name",name);
        values.put("title", TextUtils.isEmpty(title)?"来自童桥的分享":title);
        values.put("content",TextUtils.isEmpty(content)?"来自童桥的分享,点击查看详情":content);
        SharedPreferenceHelper.saveData(context,"shareInfo",values);
    }

    /**
     * Request body for postShare; Gson writes its six fields as the JSON keys of the same names.
     */
    public class ShareData{

        private String sourceID;

        private String sourceType;

        private String url;

        private String urlType;

        private String userID;

        private String userName;


        public String getSourceID() {
            return sourceID;
        }

        public void setSourceID(String sourceID) {
            this.sourceID = sourceID;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
