/*
 * Keeps one WebSocket to the tenant's configured URL for a bound Android service, and turns each
 * server message it accepts into a broadcast limited to this app's package. onCreate injects
 * dependencies, registers a connectivity receiver and starts the first asynchronous connection.
 * The listener built in establishWebSocketConnection sends the access token when the socket
 * connects, sorts incoming JSON by its type field into live stream, live feed or chat message, and
 * broadcasts each connection-state change. Clients bind through WebSocketServiceBinder to read
 * isSocketConnected or to call reConnectSocket and sendMessageAccessToken. The listener callbacks,
 * the receiver and the reconnect path all read and replace the same mWebSocket and
 * mWebSocketFactory fields.
 */
package za.co.immedia.alchemy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.interfaces.DaggerAlchemyComponent;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.websocket.AccessTokenRequest;
import za.co.immedia.alchemy.models.websocket.base.BaseWebSocketResponse;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.utils.Utils;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;
import za.co.immedia.alchemy.utils.url.UrlHelper;

public class WebSocketService extends Service {

    /**
     * Each action is paired with the extra below it, and that extra carries the payload as a JSON
     * string.
     */
    public static final String ACTION_LIVE_STREAM_RECEIVED = "com.zalralor.app_104895.service.WebSocketService.action.LIVE_STREAM_RECEIVED";
    public static final String EXTRA_LIVE_STREAM_RESPONSE = "com.zalralor.app_104895.service.WebSocketService.extra.LIVE_STREAM_RESPONSE";

    public static final String ACTION_LIVE_FEED_RECEIVED = "com.zalralor.app_104895.service.WebSocketService.action.LIVE_FEED_RECEIVED";
    public static final String EXTRA_LIVE_FEED_RESPONSE = "com.zalralor.app_104895.service.WebSocketService.extra.LIVE_FEED_RESPONSE";

    public static final String ACTION_CHAT_MESSAGE_RECEIVED = "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED";
    public static final String EXTRA_CHAT_MESSAGE_RESPONSE = "com.zalralor.app_104895.service.WebSocketService.extra.CHAT_MESSAGE_RESPONSE";

    /**
     * Unlike the other three pairs, this extra carries a plain boolean, not JSON.
     */
    public static final String ACTION_WEB_SOCKET_CONNECTION_STATUS = "com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS";
    public static final String EXTRA_WEB_SOCKET_CONNECTION_STATUS = "com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS";
    /**
     * Holds the last status that broadcastWebSocketConnectionStatus sent, and only that method
     * writes it; it stays false until the first connect, error or disconnect callback.
     */
    private boolean socketConnected = false;

    public boolean isSocketConnected() {
        return socketConnected;
    }

    public void setSocketConnected(boolean socketConnected) {
        this.socketConnected = socketConnected;
    }

    /**
     * This field is replaced by establishWebSocketConnection, by recreate in the receiver, and by
     * the delayed task in reConnectSocket; cleanupResources and reConnectSocket set it to null.
     */
    private WebSocket mWebSocket;
    private WebSocketFactory mWebSocketFactory;

    @Inject
    Gson mGson;

    @Inject
    UserAccountInteractor mUserAccountInteractor;

    @Inject
    SettingsHelper mSettingsHelper;

    @Inject
    TenantConfigurationHelper mTenantConfigurationHelper;

    @Inject
    UrlHelper mUrlHelper;

    /**
     * Created once in onCreate, and onBind hands this same instance to every client.
     */
    private WebSocketServiceBinder mWebSocketServiceBinder;
    private NetworkStateChangeBroadcastReceiver mNetworkStateChangeBroadcastReceiver;
    /**
     * Starts empty, so the first chat message whose id is not empty always passes; only the latest
     * id is kept, so only duplicates that arrive back to back are dropped.
     */
    private String previousMessageId = "";

    public class WebSocketServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWebSocketServiceBinder = new WebSocketServiceBinder();
        mNetworkStateChangeBroadcastReceiver = new NetworkStateChangeBroadcastReceiver();
        // Injection must finish before initializeWebSocketConnection, because establishing the
        // socket reads mTenantConfigurationHelper and the listener uses mGson.
        DaggerAlchemyComponent.builder()
                .alchemyModule(new AlchemyModule(this))
                .build()
                .inject(this);

        // From Android 13, registerReceiver must be told whether the receiver is exported; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(mNetworkStateChangeBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(mNetworkStateChangeBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // If createSocket throws here, mWebSocket stays null, and the next connectivity broadcast
        // with a network available takes the create branch instead.
        initializeWebSocketConnection();
    }

    /**
     * Reacts to every connectivity change: with a network it creates a socket if there is none, or
     * recreates a closed one; without a network it disconnects but keeps the object so it can be
     * recreated later.
     */
    public class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkAvailable(context)) {
                if (mWebSocket == null) {
                    if (mWebSocketFactory == null) {
                        mWebSocketFactory = initializeWebSocketFactory();
                    }

                    try {
                        mWebSocket = establishWebSocketConnection(mWebSocketFactory);
                        mWebSocket.connectAsynchronously();
                    } catch (IOException exception) {
                        Log.e("WebSocketService", "Cannot establish web socket connection");
                    }
                } else {
                    // A socket that is already open or still CONNECTING is left alone, so repeated
                    // broadcasts don't start a second attempt alongside the pending one.
                    if (!mWebSocket.isOpen() && mWebSocket.getState() != WebSocketState.CONNECTING) {
                        try {
                            // recreate returns a new WebSocket instance, which is why the field is
                            // reassigned before connecting.
                            mWebSocket = mWebSocket.recreate();
                            mWebSocket.connectAsynchronously();
                        } catch (IOException exception) {
                            Log.e("WebSocketService", "Cannot establish web socket connection");
                        }
                    }

                }
            } else {
                if (mWebSocket != null) {
                    // The reference is kept on purpose, so the next broadcast with a network
                    // available goes through the recreate branch.
                    mWebSocket.disconnect();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mWebSocketServiceBinder;
    }

    /**
     * Always builds a new factory, then starts connecting in the background; the connect result
     * arrives later through the listener's onConnected or onConnectError.
     */
    private void initializeWebSocketConnection() {
        mWebSocketFactory = initializeWebSocketFactory();
        try {
            mWebSocket = establishWebSocketConnection(mWebSocketFactory);
            mWebSocket.connectAsynchronously();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            cleanupResources();
        }

    }

    /**
     * Setting both fields to null sends the next network-available event down the branch that
     * builds a new factory and socket.
     */
    private void cleanupResources() {
        try {
            if (mWebSocket != null) {
                mWebSocket.disconnect();
                mWebSocket = null;
            }
            if (mWebSocketFactory != null) {
                mWebSocketFactory = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private WebSocketFactory initializeWebSocketFactory() {
        WebSocketFactory webSocketFactory = new WebSocketFactory();

        // 5000 ms limit on the connect attempt; with connectAsynchronously, a timeout is reported
        // through onConnectError, not thrown here.
        webSocketFactory.setConnectionTimeout(5000);

        return webSocketFactory;
    }


    /**
     * Writes mWebSocket itself as well as returning it, so callers that assign the result store
     * the same object twice; the listener is added before any connect call so that onConnected
     * cannot be missed.
     */
    private WebSocket establishWebSocketConnection(WebSocketFactory webSocketFactory) throws IOException {
        mWebSocket = webSocketFactory.createSocket(mTenantConfigurationHelper.getWebSocketUrl(this));

        mWebSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);
                Log.d("WS - onConnected", String.valueOf(websocket.isOpen()));
                setWebSocketConnectionStatus(websocket.isOpen());
                // Runs on every successful connect, so each new or recreated connection sends the
                // current access token again.
                sendMessageAccessToken();
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) throws Exception {
                super.onTextMessage(websocket, text);

                if (TextUtils.isEmpty(text))
                    return;

                // First pass reads only the type field; each branch then parses the text again
                // with a TypeToken, because Gson needs the full generic type to build the typed
                // data field.
                BaseWebSocketResponse baseWebSocketResponse = mGson.fromJson(text, BaseWebSocketResponse.class);

                // Messages with a missing or empty type are dropped, and unknown types fall
                // through every branch below; the match ignores case, so "Live" takes the live
                // branch.
                if(TextUtils.isEmpty(baseWebSocketResponse.type))
                    return;

                if(baseWebSocketResponse.type.equalsIgnoreCase("livestream1_9")) {
                    Type type = new TypeToken<BaseWebSocketResponse<List<LiveResponse>>>() {
                    }.getType();

                    BaseWebSocketResponse<List<LiveResponse>> multiStreamResponse = mGson.fromJson(text, type);
                    broadcastLiveStreamResponseReceived(multiStreamResponse.data);
                }else if (baseWebSocketResponse.type.equalsIgnoreCase("live")) {
                    Type type = new TypeToken<BaseWebSocketResponse<MixContentModel>>() {
                    }.getType();

                    BaseWebSocketResponse<MixContentModel> liveFeedResponse = mGson.fromJson(text, type);
                    broadcastLiveFeedResponseReceived(liveFeedResponse.data);

                }else if (baseWebSocketResponse.type.equalsIgnoreCase("chatmessage")) {
                    Type type = new TypeToken<BaseWebSocketResponse<ChatItemResponse>>() {
                    }.getType();

                    BaseWebSocketResponse<ChatItemResponse> chatMessageResponse = mGson.fromJson(text, type);
                    broadcastChatMessageResponseReceived(chatMessageResponse.data);
                }
            }

            @Override
            public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                super.onPingFrame(websocket, frame);
                Log.d("WS - onPingFrame", String.valueOf(websocket.isOpen()));
            }

            @Override
            public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                super.onPongFrame(websocket, frame);
                Log.d("WS - onPongFrame", String.valueOf(websocket.isOpen()));
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                super.onConnectError(websocket, exception);
                Log.d("WS - onConnectError", exception.getMessage());
                // Reports the socket's current open flag, which is normally false after a failed
                // connect, so clients are told the link is down.
                setWebSocketConnectionStatus(websocket.isOpen());
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                Log.d("WS - onDisconnected", String.valueOf(websocket.isOpen()));
                if (!websocket.isOpen()) {
                    mWebSocket.addListener(null);
                }

                // Every disconnect broadcasts the state, whether the server or the client closed
                // the connection.
                setWebSocketConnectionStatus(websocket.isOpen());

            }

            @Override
            public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                super.onUnexpectedError(websocket, cause);

                Log.d("WS - onUnexpectedError", cause.getMessage());

                setWebSocketConnectionStatus(websocket.isOpen());
            }
        });

        // The ping interval comes from an integer resource; the matching pong frames are only
        // logged by the listener above.
        mWebSocket.setPingInterval(getResources().getInteger(R.integer.ping_pong_interval_in_milliseconds));

        return mWebSocket;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not restarted, so its lifetime
        // follows the bound clients.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered on the same application context that registered it in
        // onCreate.
        if (mWebSocket != null) {
            mWebSocket.disconnect();
        }

        getApplicationContext().unregisterReceiver(mNetworkStateChangeBroadcastReceiver);

        super.onDestroy();
    }


    /**
     * Thin wrapper; all listener callbacks report state through it.
     */
    private void setWebSocketConnectionStatus(boolean connectionStatus) {
        broadcastWebSocketConnectionStatus(connectionStatus);
    }

    private void broadcastLiveStreamResponseReceived(List<LiveResponse> multiStreamResponse) {
        Intent broadcastIntent = new Intent(ACTION_LIVE_STREAM_RECEIVED);
        // setPackage limits delivery to receivers inside this app.
        broadcastIntent.setPackage(getPackageName());
        // The list is serialized again to a JSON string, so receivers must parse it with the
        // matching List<LiveResponse> type.
        broadcastIntent.putExtra(EXTRA_LIVE_STREAM_RESPONSE, mGson.toJson(multiStreamResponse));
        sendBroadcast(broadcastIntent);
    }

    private void broadcastLiveFeedResponseReceived(MixContentModel liveFeedResponse) {
        Intent broadcastIntent = new Intent(ACTION_LIVE_FEED_RECEIVED);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(EXTRA_LIVE_FEED_RESPONSE, mGson.toJson(liveFeedResponse));
        sendBroadcast(broadcastIntent);
    }

    /**
     * synchronized makes the check and update of previousMessageId one step; if id "a7" arrives
     * twice in a row, the second call returns before the unread count changes.
     */
    private synchronized void  broadcastChatMessageResponseReceived(ChatItemResponse chatMessageResponse) {
        if(chatMessageResponse.id.equals(previousMessageId))
            return;
        previousMessageId = chatMessageResponse.id;

        // Unread state is stored before the broadcast, so receivers that read settings on delivery
        // already see the new count.
        mSettingsHelper.updateUnreadCount(chatMessageResponse.groupId, false);
        mSettingsHelper.addUnreadIndicator(true);
        Intent broadcastIntent = new Intent(ACTION_CHAT_MESSAGE_RECEIVED);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(EXTRA_CHAT_MESSAGE_RESPONSE, mGson.toJson(chatMessageResponse));
        sendBroadcast(broadcastIntent);
    }

    private void broadcastWebSocketConnectionStatus(boolean connectionStatus) {

        // The field is updated before sending, so a receiver that calls isSocketConnected sees the
        // same value as the extra.
        setSocketConnected(connectionStatus);

        Intent broadcastIntent = new Intent(ACTION_WEB_SOCKET_CONNECTION_STATUS);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(EXTRA_WEB_SOCKET_CONNECTION_STATUS, connectionStatus);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Does nothing when no access token is stored; sendMessage also ignores the call when
     * mWebSocket is null.
     */
    public void sendMessageAccessToken() {
        String accessToken = mUserAccountInteractor.getAccessToken();
        if (TextUtils.isEmpty(accessToken))
            return;

        AccessTokenRequest tokenRequest = new AccessTokenRequest(accessToken);
        String message = mGson.toJson(tokenRequest);
        sendMessage(message);
    }

    /**
     * Sends nothing if the text is empty or no socket object exists yet.
     */
    private void sendMessage(String message) {
        if(TextUtils.isEmpty(message))
            return;

        if(mWebSocket == null)
            return;

        mWebSocket.sendText(message);
    }

    public void reConnectSocket() {
        // Check if there is an active connection
        if (mWebSocket != null && mWebSocket.isOpen()) {
            // Disconnect the current connection
            mWebSocket.disconnect();
            // Dropping both references makes the delayed task below build a new factory and socket
            // instead of reusing these.
            mWebSocket = null;
            mWebSocketFactory.setSocketFactory(null);
            mWebSocketFactory = null;
        }

        // Wait for 2 seconds before trying to reconnect
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after 2000 ms whether or not a socket was torn down above;
        // during that delay mWebSocket may be null, so sendMessage drops any text.
        handler.postDelayed(() -> {
            // make a new connection
            initializeWebSocketConnection();
        }, 2000); // 2000 milliseconds = 2 seconds


    }
}
