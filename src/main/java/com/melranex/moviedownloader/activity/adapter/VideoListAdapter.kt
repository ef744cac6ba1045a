/*
 * Displays each Video in the videos list as a centre-cropped image loaded by Glide, and passes a
 * tap on that image to the listener. RecyclerView asks getItemCount for the size, creates rows
 * from item_video, then binds each position, so the list must hold every index it reports.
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
import com.melranex.moviedownloader.model.Video

class VideoListAdapter(
    var context: Context,
    var videos: ArrayList<Video>,
    var listener: OnVideoClickListener
) :
    RecyclerView.Adapter<VideoListAdapter.VideoHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        // Passing parent with false gives the row its layout params but leaves attaching it to
        // RecyclerView.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return VideoHolder(view)
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        Glide.with(context)
            .load(videos[position].image)
            .centerCrop()
            .into(holder.ivVideo)
        holder.ivVideo.setOnClickListener {
            listener.onVideoClick(videos[position])
        }
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    class VideoHolder(v: View) : RecyclerView.ViewHolder(v) {
        var ivVideo: ImageView = v.findViewById(R.id.ivVideo)
    }

    interface OnVideoClickListener {
        fun onVideoClick(video: Video)
    }
}
