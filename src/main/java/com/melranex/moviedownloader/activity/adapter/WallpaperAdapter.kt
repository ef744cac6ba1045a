/*
 * Displays each wallpaper string as a centre-cropped image loaded by Glide, showing the logo
 * drawable while it loads, and hands the tapped string to the listener. Rows come from
 * item_wallpaper, and getItemCount and onBindViewHolder both read the same wallpapers list, so
 * changing that list needs the adapter to be notified.
 */
package com.melranex.moviedownloader.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melranex.moviedownloader.R

class WallpaperAdapter(
    var context: Context,
    var wallpapers: ArrayList<String>,
    var listener: OnWallpaperClickListener
) : RecyclerView.Adapter<WallpaperAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
            .load(wallpapers[position])
            .centerCrop()
            .placeholder(R.drawable.logo)
            .into(holder.ivWallpaper)
        holder.ivWallpaper.setOnClickListener {
            listener.onWallpaperClick(wallpapers[position])
        }
    }

    override fun getItemCount(): Int {
        return wallpapers.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * ivWallpaper is looked up once per row here, so a recycled row reuses the same view when
         * bound again.
         */
        var ivWallpaper: ImageView = v.findViewById(R.id.ivWallpaper)
    }

    interface OnWallpaperClickListener {
        fun onWallpaperClick(wallpaper: String)
    }
}
