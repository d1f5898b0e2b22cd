package com.google.android.exoplayer2.ext.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for ExoPlayer's extension-cast CastPlayer, which the Maven registry serves at no version;
 * no Cast device can be had here either. It holds only the members the app calls: it tells the
 * listener when the served Cast framework starts/resumes or ends/suspends a Cast session, and
 * loadItem queues the item on that session's RemoteMediaClient. Nothing of a receiver is imitated.
 */
public final class CastPlayer {

    /** Told when a Cast session becomes available or goes away. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    @Nullable private final CastContext castContext;
    @Nullable private SessionAvailabilityListener sessionAvailabilityListener;
    @Nullable private RemoteMediaClient remoteMediaClient;

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override public void onSessionStarting(CastSession session) {}
        @Override public void onSessionStarted(CastSession session, String sessionId) { setRemoteMediaClient(session.getRemoteMediaClient()); }
        @Override public void onSessionStartFailed(CastSession session, int error) {}
        @Override public void onSessionEnding(CastSession session) {}
        @Override public void onSessionEnded(CastSession session, int error) { setRemoteMediaClient(null); }
        @Override public void onSessionResuming(CastSession session, String sessionId) {}
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { setRemoteMediaClient(session.getRemoteMediaClient()); }
        @Override public void onSessionResumeFailed(CastSession session, int error) {}
        @Override public void onSessionSuspended(CastSession session, int reason) { setRemoteMediaClient(null); }
    };

    public CastPlayer(@Nullable CastContext castContext) {
        this.castContext = castContext;
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
        }
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    /** Queues the single item on the current session and starts it at positionMs; no session, no load. */
    public void loadItem(MediaQueueItem item, long positionMs) {
        if (remoteMediaClient != null) {
            remoteMediaClient.queueLoad(new MediaQueueItem[] {item}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, positionMs, null);
        }
    }

    public void release() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        remoteMediaClient = null;
    }

    private void setRemoteMediaClient(@Nullable RemoteMediaClient client) {
        boolean wasAvailable = remoteMediaClient != null;
        remoteMediaClient = client;
        if (sessionAvailabilityListener == null || wasAvailable == (client != null)) {
            return;
        }
        if (client != null) {
            sessionAvailabilityListener.onCastSessionAvailable();
        } else {
            sessionAvailabilityListener.onCastSessionUnavailable();
        }
    }
}
