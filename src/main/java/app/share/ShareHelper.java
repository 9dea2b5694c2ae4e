/*
 * Builds and launches shares of posts, books, files or plain text to a chosen app. The constructor
 * copies the fields it needs out of whichever model type it is given and sets isTextShare or
 * isFileShare. shareToApp first checks that the target package can take a plain-text send. It then
 * records the share with the server and picks a route: plain text, a text message for videos, or a
 * media download task for other attachments. copyToClipboard copies a share link instead.
 */
package app.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.NotificationPostObject;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.PostNotification;
import com.bralevia.matrubharti.bites.objects.UserInfo_Post;
import com.bralevia.matrubharti.bites.objects.eBitePost;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.objects.ShareModel;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackShareModel;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareHelper {
    private Context context;
    private Object shareItem;
    /**
     * Which of these are set depends on the shareItem type; userName goes into message signatures
     * and username goes to the download task, and they come from different getters.
     */
    private String userName, postId, attachmentFile, attachmentPath, content = "", shareContent, username, postType = "", userId;
    private boolean isTextShare = false, isFileShare = false;

    public ShareHelper(Context context, Object shareItem) {
        this.context = context;
        this.shareItem = shareItem;
        if (shareItem instanceof PostList) {
            PostList model = (PostList) this.shareItem;
            // Only the first image is used, and postType is taken only when images exist, so for
            // these three post types it otherwise stays "".
            if (model.getPostImages() != null && model.getPostImages().size() > 0) {
                attachmentFile = model.getPostImages().get(0).getFile();
                attachmentPath = model.getPostImages().get(0).getFile_path();
                postType = model.getPostType();
            }
            userName = model.getUserInfo().getUserName();
            content = model.getPostContent();
            postId = String.valueOf(model.getPostId());
            shareContent = model.getShareContent();
            username = model.getUserInfo().getUser_username();
            userId = String.valueOf(model.getUserInfo().getUserId());
        } else if (shareItem instanceof UserInfo_Post) {
            UserInfo_Post model = (UserInfo_Post) this.shareItem;
            if (model.getPostImages() != null && model.getPostImages().size() > 0) {
                attachmentFile = model.getPostImages().get(0).getFile();
                attachmentPath = model.getPostImages().get(0).getFile_path();
                postType = model.getEpost_type();
            }
            userId = String.valueOf(model.getUser_info().getUserId());
            userName = model.getUser_info().getUserName();
            content = model.getEpost_content();
            postId = String.valueOf(model.getEpost_id());
            shareContent = model.getShare_content();
            username = model.getUser_info().getUser_username();
        } else if (shareItem instanceof eBitePost) {
            eBitePost model = (eBitePost) this.shareItem;
            if (model.getPostImages() != null && model.getPostImages().size() > 0) {
                attachmentFile = model.getPostImages().get(0).getFile();
                attachmentPath = model.getPostImages().get(0).getFile_path();
                postType = model.getEpost_type();
            }
            userId = String.valueOf(model.getUser_info().getUserId());
            userName = model.getUser_info().getUserName();
            content = model.getEpost_content();
            postId = String.valueOf(model.getEpost_id());
            shareContent = model.getShare_content();
            username = model.getUser_info().getUser_username();
        } else if (shareItem instanceof NotificationPostObject) {
            NotificationPostObject model = (NotificationPostObject) this.shareItem;
            attachmentFile = model.getFile();
            attachmentPath = model.getFile_path();
            userId = String.valueOf(model.user_info.getUser_id());
            userName = model.getUser_name();
            content = model.getEpost_content();
            postId = String.valueOf(model.getEpost_id());
            shareContent = model.getShare_content();
            username = model.getUser_username();
            postType = model.getEpost_type();
        } else if (shareItem instanceof PostNotification) {
            PostNotification model = (PostNotification) this.shareItem;
            // Content comes from the notification itself while every other field comes from its
            // nested post; postType is not set and stays "".
            attachmentFile = model.post.getEpost_images();
            userId = String.valueOf(model.post.user_info.getUser_id());
            attachmentPath = model.post.getFile_path();
            userName = model.post.getUser_name();
            content = model.getEpost_content();
            postId = String.valueOf(model.post.getEpost_id());
            shareContent = model.post.getShare_content();
            username = model.post.getUser_username();
        } else if (shareItem instanceof eBook) {
            eBook model = (eBook) this.shareItem;
            content = model.getShareContent();
            // Books share only their share content as text, so postId, userId and userName stay
            // null.
            isTextShare = true;
        } else if (shareItem instanceof ShareModel) {
            ShareModel model = (ShareModel) this.shareItem;
            attachmentFile = model.getFileName();
            attachmentPath = model.getFileUrl();
            isFileShare = true;
            // File shares carry "9" as postType and isFileShare into the download task.
            postType = "9";
        } else if (shareItem instanceof String) {
            content = (String) this.shareItem;
            isTextShare = true;
        }
    }

    /**
     * Posts a share record made of post id, user id, channel name and "android" in the background;
     * both callbacks are empty, so the result never affects the share itself.
     */
    private void sendShareRecord(String shareVia) {
        ShareModel share = new ShareModel();
        share.setPost_id(postId);
        share.setLogin_user_id(userId);
        share.setShare_via(shareVia);
        share.setDevice_type("android");
        Call<CallbackShareModel> call0 = ApiFactory.createBitesApi().addShare(share);
        call0.enqueue(new Callback<CallbackShareModel>() {
            @Override
            public void onResponse(Call<CallbackShareModel> call, Response<CallbackShareModel> response) {
            }

            @Override
            public void onFailure(Call<CallbackShareModel> call, Throwable t) {
            }
        });
    }

    public void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = ApiFactory.bitesBaseUrl + postId;
        // Copies shareContent when Utils.isFilled accepts it; otherwise copies bitesBaseUrl with
        // postId appended, e.g. postId "42" gives the base URL ending in 42.
        ClipData clip = ClipData.newPlainText("Copied Text", Utils.isFilled(shareContent) ? shareContent : text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(context, R.string.message_copied);
    }

    public void shareToApp(String shareVia, String packageName) {
        boolean installed = false;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Queries every activity that takes a plain-text send and looks for one in packageName;
        // requireNonNull throws if context is null.
        List<ResolveInfo> resInfo = Objects.requireNonNull(context).getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.equals(packageName)) {
                installed = true;
                break;
            }
        }

        // When the app is missing, a toast is shown and no share is recorded or launched.
        if (!installed) {
            Toast.makeText(context, context.getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
            return;
        }

        // The share is recorded before any intent starts, whichever branch follows.
        sendShareRecord(shareVia);
        if (isTextShare) {
            Intent intentShare = new Intent();
            intentShare.setAction(Intent.ACTION_SEND);
            intentShare.setType("text/plain");
            intentShare.setPackage(packageName);
            intentShare.putExtra(Intent.EXTRA_TEXT, content);
            // Adds the fb_app_id resource under a Facebook platform extra key alongside the text.
            intentShare.putExtra("com.facebook.platform.extra.APPLICATION_ID", context.getString(R.string.fb_app_id));
            context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.msg_share_book)));
        } else if (shareItem != null) {
            if (Utils.isFilled(attachmentFile)) {
                // The MIME type comes from the file name's extension, e.g. "clip.mp4" gives "mp4"
                // and then "video/mp4", which takes the video branch.
                String extension = MimeTypeMap.getFileExtensionFromUrl(attachmentFile);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // When the extension has no known MIME type, neither branch runs and no share
                // activity starts.
                if (mimeType != null) {
                    if (mimeType.contains("video")) {
                        Intent intentShare = new Intent(Intent.ACTION_SEND);
                        intentShare.setType("text/plain");
                        intentShare.setPackage(packageName);
                        // Concatenating the Spanned from Html.fromHtml calls its toString, so only
                        // the plain text of shareContent is kept after the signature.
                        intentShare.putExtra(Intent.EXTRA_TEXT, content + "\n\n-- " + userName + "\n\n" + Html.fromHtml(shareContent));
                        intentShare.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.shareon)));
                    } else {
                        // File shares pass empty caption and username, while post attachments pass
                        // stripped content, a "-- userName" signature and the post link.
                        if (isFileShare) {
                            // The context is cast to Activity, so this route needs an Activity
                            // context or it throws ClassCastException.
                            new FileUtils.MediaDownloadTask((Activity) context, attachmentPath, "",
                                    "", attachmentFile, packageName, postType, isFileShare).execute();
                        } else {
                            new FileUtils.MediaDownloadTask((Activity) context, attachmentPath, Utils.stripHtml(content) + "\n\n-- " + userName + "\n\n" + Html.fromHtml(ApiFactory.bitesBaseUrl + postId), username,
                                    attachmentFile, packageName, postType, isFileShare).execute();
                        }
                    }
                }
            } else {
                // Posts without an attachment send text only: stripped content, then "-- " and the
                // user name, then the post link, each separated by a blank line.
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.setPackage(packageName);
                intentShare.putExtra(Intent.EXTRA_TEXT, Utils.stripHtml(content) + "\n\n-- " + userName + "\n\n" + Html.fromHtml(ApiFactory.bitesBaseUrl + postId));
                intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.shareon)));
            }
        } else {
            // Reached when shareItem is null and not a text share; the constructor set nothing but
            // content "", so the message holds only the null fields and the link prefix.
            Intent intentShare = new Intent(Intent.ACTION_SEND);
            intentShare.setType("text/plain");
            intentShare.setPackage(packageName);
            intentShare.putExtra(Intent.EXTRA_TEXT, Utils.stripHtml(content) + "\n\n-- " + userName + "\n\n" + Html.fromHtml(ApiFactory.bitesBaseUrl + postId));
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.shareon)));
        }
    }
}
