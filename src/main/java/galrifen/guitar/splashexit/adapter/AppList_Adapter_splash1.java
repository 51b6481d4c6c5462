/*
 * Shows a scrolling list of entries, each with a name and an icon image loaded by Glide. Tapping
 * an entry opens its link with an ACTION_VIEW intent. The three lists passed in are read by the
 * same row index, and the size of the link list sets how many rows appear. If no installed app can
 * open the link, a toast is shown instead.
 */
package galrifen.guitar.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import galrifen.guitar.R;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
    SparseBooleanArray mSparseBooleanArray;
    /**
     * The three lists are parallel: index i of each describes the same row. dIcon and dName must
     * hold at least as many entries as dLink, because dLink alone sets the item count.
     */
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();

    int width = 0;
    private static LayoutInflater inflater = null;
    private Context context;

    public AppList_Adapter_splash1(Context c, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
        context = c;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
        // The size passed here is only an initial capacity, so the array starts empty.
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtname;
        public ImageView imgIcon;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_thumbnail);
            txtname = view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_appstore_splash, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtname.setText(dName.get(position));
        // Marking the title selected is what lets a marquee-ellipsized TextView scroll its text,
        // if the layout sets that mode.
        holder.txtname.setSelected(true);

        // The launcher icon shows until the image string (for example a URL) loads, then the
        // loaded image fades in.
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.imgIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed as given, so its scheme decides which app handles it.
                // `position` is the index captured when the row was bound.
                Uri uri = Uri.parse(dLink.get(position));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        System.gc();

    }


    @Override
    public int getItemCount() {
        // The count comes from dLink only.
        return dLink.size();
    }

}
