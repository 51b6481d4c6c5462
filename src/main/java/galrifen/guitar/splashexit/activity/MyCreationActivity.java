/*
 * Shows the files of one storage folder as a scrolling list. onCreate builds the RecyclerView in
 * code and makes it the whole content view, then reads the folder once. It hands the sorted files
 * to MyCreationAdapter, which owns the rows from then on.
 */
package galrifen.guitar.splashexit.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import galrifen.guitar.splashexit.adapter.MyCreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the recordings saved under "Real Guitar" at the external storage root, in name order.
 * With no folder or no files the list is empty.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        List<File> recordings = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory, hence the check
        // below; subfolders would be listed too.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Real Guitar/").listFiles();
        if (files != null) {
            // File compares by full path, and every entry shares this folder, so the order comes
            // from the file names alone.
            Arrays.sort(files);
            recordings.addAll(Arrays.asList(files));
        }
        // The adapter gets the list even when it is empty.
        recyclerView.setAdapter(new MyCreationAdapter(this, recordings));
    }
}
