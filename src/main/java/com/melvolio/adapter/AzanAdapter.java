/*
 * Lists four azan sounds as spinner rows, each with an icon that plays its sound when tapped. One
 * static MediaPlayer is shared by every adapter instance, the tap handlers and a call-state
 * listener. Each tap releases that player and creates a new one from the raw resource named after
 * the row. The listener, registered in the constructor, stops playback when a call rings or is
 * answered.
 */
package com.melvolio.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.salattime.india.R;

import java.util.Locale;

public class AzanAdapter extends BaseAdapter {
    /**
     * Static, and overwritten by each new adapter with an inflater from that adapter's context.
     */
    private static LayoutInflater inflater = null;
    private TelephonyManager telephonyManager;
    /**
     * Static so that only one azan plays at a time across all adapters; any code reaching it sees
     * the player most recently created.
     */
    public static MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Each name is both the row label and, once lowercased, the name of a raw resource. For
     * example, "Azan_1" becomes "azan_1".
     */
    private String[] azanNames = {"Azan_1", "Azan_2", "Azan_3", "fajr_azan"};

    public AzanAdapter(Context context) {
        super();
        this.context = context;
        // Releases the player left by an earlier adapter before replacing it, so its native
        // resources are freed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // phoneListener is a field initializer, so it already exists when the constructor body
            // registers it here.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void playAzan(int position) {
        // The old player is released and a new one is created for every tap. MediaPlayer.create
        // returns an already prepared player, so start can follow at once. Locale.ENGLISH keeps
        // the lowercasing the same whatever the device locale.
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, context.getResources().getIdentifier(
                azanNames[position].toLowerCase(Locale.ENGLISH), "raw", context.getPackageName()));
        mediaPlayer.start();
    }

    @Override
    public int getCount() {
        return azanNames.length;
    }

    @Override
    public Object getItem(int i) {
        // Rows are driven only by position, so no item object or distinct id is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // Inflated with no parent, so layout params from the row's root are not applied
            // against the spinner.
            rowView = inflater.inflate(R.layout.spinneritem, null);
            holder = new ViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.textView1);
            holder.icon = (ImageView) rowView.findViewById(R.id.imageView1);
            holder.icon.setTag(position);
            rowView.setTag(holder);
        }
        try {
            ViewHolder hold = (ViewHolder) rowView.getTag();
            hold.label.setText(azanNames[position]);
            // The listener is replaced on every call, so a recycled row plays the sound of the
            // position it now shows, not the one it was first built for.
            hold.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stopping first ends any sound already playing before playAzan releases the
                    // player and starts the new one.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    System.out.println(position);
                    playAzan(position);
                }
            });
        } catch (ArrayIndexOutOfBoundsException ani) {
            ani.printStackTrace();
        }
        return rowView;
    }

    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both ringing and answering a call stop playback. An idle state does not resume it;
            // the user must tap again.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // phone idle
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };


    static class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

}
