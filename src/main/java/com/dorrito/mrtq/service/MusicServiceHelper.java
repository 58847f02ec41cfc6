package com.dorrito.mrtq.service;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.dorrito.mrtq.R;

/**
 * @description:MusicServiceHelper 音乐播放帮助类 用于对播放相关操作
 */
public class MusicServiceHelper {


    private static final int WHAT_START_DEAD_HEARD_MESSAGE = 101;
    private static final int WHAT_PAUSE_DEAD_HEARD_MESSAGE = 102;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private PowerManager powerManager;
    private String packageName;

    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener=new AudioFocusChangeListener(this);

    private MediaControlHandler mediaControlHandler;

    public MusicServiceHelper(Service service){
        audioManager=(AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager!=null){
            audioManager.requestAudioFocus(onAudioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        }
        mediaPlayer=MediaPlayer.create(service, R.raw.novioce);
        if (mediaPlayer != null){
            mediaPlayer.setLooping(true);
        }

        powerManager=(PowerManager) service.getSystemService(Context.POWER_SERVICE);
        packageName=service.getPackageName();

        mediaControlHandler=new MediaControlHandler();
        if(mediaPlayer!=null){
            start();
        }
    }


    /**
     * 开始播放音乐
     */
    public void start() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //7.0及以上，未忽略电池优化时通过发送消息开始播放
            if(!powerManager.isIgnoringBatteryOptimizations(packageName)){
                mediaControlHandler.sendEmptyMessage(WHAT_START_DEAD_HEARD_MESSAGE);
            }
        }
    }

    /**
     * 停止播放音乐
     */
    public void stop(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(audioManager!=null){
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }


    /**
     * 音频焦点监听，获得焦点后开始播放，失去焦点后放弃焦点
     */
    class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{
        MusicServiceHelper mMusicServiceHelper;

        AudioFocusChangeListener(MusicServiceHelper helper){
            mMusicServiceHelper=helper;
        }


        @Override
        public void onAudioFocusChange(int focusChange) {

            switch(focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    getAudioManager(mMusicServiceHelper).abandonAudioFocus(this);
                    break;
            }
        }

    }

    /**
     * 利用Handler更改当前音乐播放状态，通过消息传递的方式进行播放或暂停。
     */
    class MediaControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_START_DEAD_HEARD_MESSAGE:
                    if(mediaPlayer!=null && !mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                    }
                    break;
                case WHAT_PAUSE_DEAD_HEARD_MESSAGE:
                    if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                    break;
            }
        }
    }

    static AudioManager getAudioManager(MusicServiceHelper helper){
        return helper.audioManager;
    }
}
