/*
 * List adapter that shows each File by name in the files_item layout, with rows recycled through a
 * tag-held holder. The files arrive as a list through setFiles.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    Context context;
    public FileAdapter(Context context) {
        this.context = context;
    }
    List<File> files = new ArrayList<>();

    public List<File> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list without copying and without refreshing the adapter.
     */
    public void setFiles(List<File> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    class Hoder{
        TextView files_item;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hoder hoder = null;
        if(view == null){
            hoder = new Hoder();
            view = LayoutInflater.from(context).inflate(R.layout.files_item,null);
            hoder.files_item = view.findViewById(R.id.files_item);
            view.setTag(hoder);
        }else{
            hoder = (Hoder) view.getTag();
        }
        File file = files.get(i);

        // getName returns only the last path segment, so a file at dir/sub/log.txt is listed as
        // log.txt.
        hoder.files_item.setText(file.getName());
        return view;
    }
}
