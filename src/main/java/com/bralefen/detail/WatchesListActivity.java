package com.bralefen.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.play.BralefenPlayView;

/**
 * The live room in its plainest form: shows the live feed it is given (title, anchor) and plays
 * the live stream in a BralefenPlayView. A bare "liveid" extra opens that live with no details.
 */
public class WatchesListActivity extends Activity {

    public static final String EXTRA_FEED = "feed";
    public static final String EXTRA_LIVE_ID = "liveid";
    public static final String EXTRA_FROM = "from";

    /** True between onCreate and onDestroy. */
    public static boolean isActive;
    /** True while the room is in the foreground. */
    public static boolean isShowing;

    private LiveFeed feed;
    private BralefenPlayView playView;
    private TextView stateView;
    private boolean liveStateReady;

    public static class WatchIntent {
        /**
         * Opens the room on feed. position, tag and type describe where in a list the feed was
         * picked; worldGift, jumpMain and subTag are passed through to the room.
         */
        public static void start(Context context, LiveFeed feed, String from, int position, String tag, int type,
                String worldGift, boolean newTask, int jumpMain, String subTag) {
            Intent intent = new Intent(context, WatchesListActivity.class);
            intent.putExtra(EXTRA_FEED, feed);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("type", type);
            intent.putExtra("wolrd_gift", worldGift);
            intent.putExtra("jumpmain", jumpMain);
            intent.putExtra("subtag", subTag);
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // The minimised widget reaches the room through the manager (close, expanded state).
        WatchesMinimizeManager.Companion.getInstance().setListActivity(this);
        setContentView(R.layout.activity_watches_list);
        playView = (BralefenPlayView) findViewById(R.id.watches_play_view);
        stateView = (TextView) findViewById(R.id.watches_state);
        openFeed(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFeed(intent);
    }

    private void openFeed(Intent intent) {
        feed = intent.getParcelableExtra(EXTRA_FEED);
        if (feed == null) {
            String liveId = intent.getStringExtra(EXTRA_LIVE_ID);
            if (TextUtils.isEmpty(liveId)) {
                finish();
                return;
            }
            feed = new LiveFeed();
            feed.relateid = liveId;
        }
        ((TextView) findViewById(R.id.watches_title)).setText(feed.title);
        ((TextView) findViewById(R.id.watches_anchor)).setText(
                feed.author != null ? feed.author.nickname : null);
        liveStateReady = false;
        stateView.setText(R.string.watches_connecting);
        playView.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            @Override
            public void onPlayInfo() {
                liveStateReady = true;
                stateView.setText(null);
            }

            @Override
            public void onPlayEvent() {
            }

            @Override
            public void onCompletion() {
                liveStateReady = false;
                stateView.setText(R.string.watches_live_ended);
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onBufferingStart() {
            }

            @Override
            public void onBufferingStop() {
            }

            @Override
            public void onProgressChanged(int playMs, int durationMs) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onError(int what, int extra) {
                liveStateReady = false;
                stateView.setText(R.string.watches_play_failed);
            }
        });
        // A live stream is named by its id; there is no separate pull address in the feed.
        playView.setVideoInfo(feed.relateid, feed.relateid);
        playView.startPlayback();
    }

    public LiveFeed getFeed() {
        return feed;
    }

    /** True once the stream shows pictures. */
    public boolean isLiveStateReady() {
        return liveStateReady;
    }

    /** This plain room has no minimised state. */
    public boolean isMinimizedState() {
        return false;
    }

    /** Leaves the room; true when it was closed. */
    public boolean tryExit(boolean force) {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        playView.release();
    }
}
