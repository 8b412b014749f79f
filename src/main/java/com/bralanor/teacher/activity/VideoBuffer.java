/*
 * Streams a video from the URL in the "imgUrl" extra and pauses playback while it buffers. During
 * the pause it shows a progress bar, the download rate and the buffered percent, and it resumes
 * when buffering ends. onCreate stops early if the library check fails or the URL is empty. The
 * save button passes the URL to the download screen and closes this one. onInfo and
 * onBufferingUpdate receive player events through the listeners registered in onCreate.
 */
package com.bralanor.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanor.teacher.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoBuffer extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {


    private VideoView mVideoView;
    private Uri uri ;
    /**
     * This default is always replaced in onCreate by the "imgUrl" extra.
     */
    private String path = "http://media.example/eng.mp4";
    /**
     * True only while playback is paused because of buffering; it tells BUFFERING_END whether to
     * resume.
     */
    private boolean isStart;
    ProgressBar pb;
    TextView downloadRateView, loadRateView;
    ImageButton imgButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // If the check fails, onCreate returns before the layout is set.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.videobuffer);

        mVideoView = (VideoView) findViewById(R.id.buffer);
        pb = (ProgressBar) findViewById(R.id.probar);
        path = getIntent().getExtras().getString("imgUrl");
        imgButton = (ImageButton) findViewById(R.id.mediacontroller_save);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        if ("".equals(path)) {
            // Tell the user to provide a media file URL.
            Toast.makeText(VideoBuffer.this, "视频文件不存在.",Toast.LENGTH_LONG).show();
            return;
        }else{
        	// The download button is wired only for a non-empty URL.
        	imgButton.setOnClickListener(new View.OnClickListener() {		//下载视频

        		@Override
        		public void onClick(View v) {
        			downloadVideo(path);
        		}
        	});
        }

        uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        // Create a new media controller
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering pauses playback only if it was playing, so a video paused by the user
                // stays paused when buffering ends.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    isStart = true;
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Only a pause made by buffering is resumed; isStart is cleared with it.
                if(isStart){
                    isStart = false;
                    mVideoView.start();
                    pb.setVisibility(View.GONE);
                    downloadRateView.setVisibility(View.GONE);
                    loadRateView.setVisibility(View.GONE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // The rate arrives in extra and is shown with trailing spaces; 120 shows as
                // "120kb/s  ".
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
        }
        // Every info event, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A percent of 45 shows as "45%".
        loadRateView.setText(percent + "%");
    }
    
    private void downloadVideo(String imgUrl){
    	Intent intent = new Intent(this, DownloadManagerVideoActivity.class);				//去下载进度界面
		intent.putExtra("imgUrl", imgUrl);
		startActivity(intent);
    
		// The player closes after the download screen starts, so going back skips it.
		finish();
    }
}
