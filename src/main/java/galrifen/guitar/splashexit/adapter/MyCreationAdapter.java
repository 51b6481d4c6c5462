/*
 * Lists recorded audio files by name, and for each row offers sharing through a chooser, deletion
 * after a confirmation dialog, and start/stop playback. Playback goes through one MediaPlayer held
 * in the static AppConst.mPlayer, while this adapter tracks the playing state in isPlaying and the
 * selected row in selectedPosition. Binding draws the pause icon only on the selected row, so
 * notifying a row redraws its icon from that state. Every stop path (tap, completion, error,
 * failed prepare) releases the player and sets it to null, so the next start builds a fresh
 * player. Deleting removes the file from disk and from the list the caller passed in.
 */
package galrifen.guitar.splashexit.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galrifen.guitar.R;
import galrifen.guitar.appdata.utils.AppConst;
import galrifen.guitar.splashexit.tokandata.Glob;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.MyViewHolder> {

    /**
     * Overwritten on every bind, so it holds whichever holder was bound last.
     */
    MyViewHolder newMyHolder;
    Context mContext;
    /**
     * True from a successful start() until the player is released by a tap, by completion or by an
     * error.
     */
    private boolean isPlaying;
    /**
     * Adapter position of the last tapped play row, or -1 for none. The delete handler keeps it
     * pointing at the same file when rows shift.
     */
    private int selectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        ImageView ivmenu, ivPlayPause, ivDelete, ivShare;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);

            ivPlayPause = view.findViewById(R.id.ivPlayPause);
            ivShare = view.findViewById(R.id.ivShare);
            ivDelete = view.findViewById(R.id.ivDelete);

        }
    }

    private List<File> recordingList;

    public MyCreationAdapter(Context context, List<File> recordingList) {
        this.mContext = context;
        // The reference is stored, not a copy, so removals below change the caller's list too.
        this.recordingList = recordingList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycreation_list_row, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final File recordFile;


        // The click listeners below capture both this file and the bind-time position. They stay
        // correct only because deletion rebinds the rows that shift.
        recordFile = recordingList.get(position);
        newMyHolder = holder;


        try {
            holder.title.setText(recordFile.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lets a file:// Uri be shared on API 24+ without a FileUriExposedException
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // invoke(null) calls the static method. Any failure is printed and sharing
                        // still goes ahead.
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The file is checked on disk at tap time, so a file that was removed, or a path
                // that is a directory, shares nothing.
                File file = new File(recordFile.getPath());
                if (file.exists() && file.isFile()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    // The shared text is the app name, then a new line with "Created By :"
                    // followed by Glob.App_link.
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.app_name) + "\nCreated By :" + Glob.App_link);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    mContext.startActivity(Intent.createChooser(intent, "Share Via"));
                }


            }
        });

        // Only the selected row shows pause. notifyItemChanged on the old selection relies on this
        // to reset that row to play.
        if (selectedPosition == position) {
            holder.ivPlayPause.setImageResource(R.drawable.ic_round_pause);
        } else {
            holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage("Are you sure you want to delete?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        File file = new File(recordFile.getPath());
                        // If the file is already gone, the list and selection are left unchanged
                        // and the dialog just closes.
                        if (file.exists()) {
                            file.delete();
                            recordingList.remove(position);
                            // Keeps the selection on the same file. For example, if row 5 is
                            // selected and row 2 is deleted, the file moves up to row 4. Deleting
                            // the selected row clears the selection.
                            if (selectedPosition == position) {
                                selectedPosition = -1;
                            } else if (selectedPosition > position) {
                                selectedPosition--;
                            }
                            notifyItemRemoved(position);
                            // Rebinds the rows from the deleted index onward, so their listeners
                            // capture the new positions. Without this, later rows would act on
                            // their old indexes.
                            notifyItemRangeChanged(position, recordingList.size());
                        }
                        // The dialog closes whether or not anything was deleted.
                        arg0.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });


        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition gives the row's current index, unlike the captured `position`.
                final int layoutPosition = holder.getLayoutPosition();
                if (selectedPosition != layoutPosition) {
                    int oldPos = selectedPosition;
                    selectedPosition = layoutPosition;


                    // Rebinding the old row redraws it with the play icon. This row is set to play
                    // too, and the code below picks its final icon.
                    notifyItemChanged(oldPos);
                    holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);
                }


                // When audio is believed to be playing and the player really is playing, the tap
                // releases the player. This stops playback and does not pause it, so the next
                // start begins from the top. A tap on a different row while audio plays therefore
                // stops playback instead of starting the new file.
                if (isPlaying) {

                    try {


                        if (isPlaying && AppConst.mPlayer != null && AppConst.mPlayer.isPlaying()) {
                            if (AppConst.mPlayer != null) {
                                AppConst.mPlayer.release();
                                AppConst.mPlayer = null;
                            }
                            isPlaying = false;

                            holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);
                            Log.e("---fff", layoutPosition + "::" + selectedPosition);


                        } else {
                            try {


                                AppConst.mPlayer = new MediaPlayer();
                                // Loads the file at the bind-time position, which is kept current
                                // by the rebinding after a delete.
                                AppConst.mPlayer.setDataSource(recordingList.get(position).getPath());
                                // prepare() is synchronous and runs on the UI thread, so the tap
                                // blocks until the file is ready. On an IOException the player is
                                // released, and the icon and flag stay unchanged.
                                AppConst.mPlayer.prepare();
                                AppConst.mPlayer.start();


                                holder.ivPlayPause.setImageResource(R.drawable.ic_round_pause);
                                isPlaying = true;

                                // Completion releases the shared player and clears the flag, so
                                // the next tap goes to the branch that builds a new player.
                                AppConst.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (AppConst.mPlayer != null) {
                                            AppConst.mPlayer.release();
                                            AppConst.mPlayer = null;
                                        }
                                        isPlaying = false;

                                        holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);
                                    }
                                });
                                AppConst.mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {

                                        if (AppConst.mPlayer != null) {
                                            AppConst.mPlayer.release();
                                            AppConst.mPlayer = null;
                                        }
                                        isPlaying = false;

                                        holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);

                                        // Returning false makes MediaPlayer also call the
                                        // completion listener. That listener finds the player
                                        // already null and only resets the flag and icon again.
                                        return false;
                                    }
                                });
                            } catch (IOException e) {
                                Log.e("Mediaplayer", "prepare() failed");
                                AppConst.mPlayer.release();
                                AppConst.mPlayer = null;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.e("---pos1", layoutPosition + ":" + selectedPosition);
                    Log.e("---filepath", recordingList.get(position).getAbsolutePath() + "");

                    // Playback starts only for a non-empty path. isPlaying is already false in
                    // this branch.
                    if (!recordingList.get(position).getPath().isEmpty() && !isPlaying) {
                        // Without a player, one is built, prepared and started, with the same
                        // listeners as the branch above.
                        if (AppConst.mPlayer == null) {
                            try {


                                AppConst.mPlayer = new MediaPlayer();
                                AppConst.mPlayer.setDataSource(recordingList.get(position).getPath());
                                AppConst.mPlayer.prepare();
                                AppConst.mPlayer.start();


                                holder.ivPlayPause.setImageResource(R.drawable.ic_round_pause);
                                isPlaying = true;

                                AppConst.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (AppConst.mPlayer != null) {
                                            AppConst.mPlayer.release();
                                            AppConst.mPlayer = null;
                                        }
                                        isPlaying = false;

                                        holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);
                                    }
                                });
                                AppConst.mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {

                                        if (AppConst.mPlayer != null) {
                                            AppConst.mPlayer.release();
                                            AppConst.mPlayer = null;
                                        }
                                        isPlaying = false;

                                        holder.ivPlayPause.setImageResource(R.drawable.ic_round_play);

                                        return false;
                                    }
                                });
                            } catch (IOException e) {
                                Log.e("Mediaplayer", "prepare() failed");
                                AppConst.mPlayer.release();
                                AppConst.mPlayer = null;
                            }

                        } else if (!AppConst.mPlayer.isPlaying()) {


                            // An existing player that is not playing resumes from where it was. If
                            // it is already playing, the tap does nothing here.
                            AppConst.mPlayer.start();
                            isPlaying = true;
                            holder.ivPlayPause.setImageResource(R.drawable.ic_round_pause);

                        }

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, which shrinks after each delete.
        return recordingList.size();
    }


    /**
     * Looks up the external audio MediaStore row whose DATA column equals the given path and
     * returns its _ID as a string. It returns null for a null path, for no match, or when the
     * query throws.
     */
    private String getIdFromContentUri(String data) {
        if (data != null) {

            try {
                String[] mProjection = {MediaStore.Audio.Media._ID};
                String mSelectionClause = MediaStore.Audio.Media.DATA + " = ?";
                String[] mSelectionArgs = {data};

                Cursor audioCursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, mSelectionClause, mSelectionArgs, null);

                // moveToFirst() is false on an empty cursor, so only the first matching row is
                // read.
                if (audioCursor != null && audioCursor.moveToFirst()) {
                    int index = audioCursor.getColumnIndex(mProjection[0]);
                    String retval = audioCursor.getString(index);
                    audioCursor.close();
                    return retval;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
