/*
 * Wraps a SoundPool for drum samples: load returns a sample id for playSound, and playSound
 * returns a stream id that stop takes. Each finished sample load calls the LoadListener, if one is
 * set, once per sample, so a caller loading several samples gets several calls. release frees the
 * pool, after which no sound can be loaded or played.
 */
package belriza.electricdrumpad.Drums;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class  SoundEffects{
    public interface LoadListener {
        void onLoaded();
    }

    class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            // Called for every sample whose load finishes, with the status not checked.
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    Context context;
    private LoadListener listener;
    private SoundPool soundPool;
    SoundPool.OnLoadCompleteListener loadListener;

    public SoundEffects(Context context) {
        this.context = context;

        loadListener = new LoadCompleteListener();

        int maxStreams = 4;
        // At most 4 samples sound at once on the music stream; 0 is the quality.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(loadListener);
    }

    public int playSound(int soundId) {
        float leftV = 0.8f, rightV = 0.8f;
        // Plays once (loop 0) at normal rate with 0.8 volume on each side and priority 1; the
        // result is the stream id, or 0 if nothing played.
        return soundPool.play(soundId, leftV, rightV, 1, 0, 1);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    public int load(int resourceId) {
        // The returned sample id is what playSound and the load callback refer to; the sample may
        // not be playable until the load completes.
        return soundPool.load(this.context, resourceId, 7);
    }

    public void stop(int streamId) {
        soundPool.stop(streamId);
    }
}
