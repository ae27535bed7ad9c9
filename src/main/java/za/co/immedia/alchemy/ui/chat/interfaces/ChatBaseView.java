/*
 * Defines what a chat screen, group or thread, does when its presenter calls back. The calls cover
 * the loading state, message list updates, message options, dialogs and toasts, moderation results
 * and the media viewers. The presenter drives the screen only through these calls. The offline
 * cache helpers call stopLoading after every cached page they load.
 */
package za.co.immedia.alchemy.ui.chat.interfaces;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.models.chat.ChatCampaign;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.ChatSenderResponse;
import za.co.immedia.alchemy.models.chat.ChatsResponse;
import za.co.immedia.alchemy.models.chat.enums.AttachmentType;
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent;
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser;
import za.co.immedia.alchemy.models.user.ChatUserProfile;

/** What a chat screen (a group's or a thread's) shows for its presenter. */
public interface ChatBaseView {

    CompositeSubscription getCompositeSubscription();

    void startLoading();

    /**
     * The offline loaders call this whether or not a page was added, so it ends loading without
     * assuming the list changed.
     */
    void stopLoading();

    void setChatItemList(ChatsResponse chatsResponse);

    void setPaginationValues(String nextPage, String previousPage);

    void refreshChat();

    /** A message arrived over the WebSocket for this group. */
    void onSocketMessageReceived(ChatItemResponse chatItemResponse);

    void updateChatItem(String chatId);

    void deleteMessage(ChatItemResponse chatItemResponse);

    void initMessageOptions(ChatItemResponse chatItemResponse);

    void setChatUserProfile(ChatUserProfile chatUserProfile);

    void showHideChatCampaign(ChatCampaign chatCampaign);

    void setChatMessageText(String messageText);

    /**
     * Reads an extra of the screen's intent. processIncomingMedia's extraKey names one that holds
     * the shared media's uri.
     */
    String getStringExtra(String key);

    void removeSharedExtra();

    String getChatTextMessage();

    void showRegisterPrompt();

    void navigateToLoginScreen();

    void showErrorMessage(Throwable throwable);

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showToast(int message);

    void showToast(String message, int length);

    void sendReactionToast(String reaction, int message);

    void removeReactionToast(int message);

    void showCmError(String message);

    void showCmSuccess(ReportedContent reportedContent, ChatItemResponse chatItem);

    void showCmUserSuccess(ReportedUser reportedUser, ChatSenderResponse sender, boolean previouslyReported);

    /**
     * Takes the same display values that ItemThreadParentBottomSheet.newInstance is built from,
     * without the message object and the attachment type.
     */
    void showImageView(String username, String message, ArrayList<String> imageUrlList, String direction, String time);

    void showVideoView(String videoUrl, AttachmentType contentType);

    void showVideoLinkView(String videoUrl);

    void showFileView(String url, String fileName);

    void transitionTo(Class<?> toClass, Bundle extras, int requestCode, boolean finish);

    void startActionIntent(Intent intent, String title);

    void finishActivity();
}
