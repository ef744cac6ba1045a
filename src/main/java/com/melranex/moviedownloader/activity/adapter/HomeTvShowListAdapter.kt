/*
 * Renders TvShow posters with their vote averages in item_home_list rows, and passes the tapped
 * show to an OnTvClickListener given at construction. Each bind reads tvShows by position for the
 * rating text and the Glide poster load, then sets a click handler on the row's llMain. The row
 * count is the size of tvShows.
 */
package com.melranex.moviedownloader.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.model.TvShow

class HomeTvShowListAdapter(
    var context: Context,
    var tvShows: ArrayList<TvShow>,
    var listener: OnTvClickListener
) :
    RecyclerView.Adapter<HomeTvShowListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvRating.text = tvShows[position].voteAverage
        // Glide crops the poster to the view's bounds and shows the logo until loading completes.
        Glide.with(context).load(tvShows[position].posterPath).centerCrop()
            .placeholder(R.drawable.logo).into(holder.ivImage)
        // A fresh listener is set on every bind and reads tvShows at that bind's position, so it
        // sends out the show bound to this row.
        holder.llMain.setOnClickListener {
            listener.onTvClick(tvShows[position])
        }
    }

    override fun getItemCount(): Int {
        return tvShows.size
    }

    /**
     * This callback receives the TvShow whose row was tapped.
     */
    interface OnTvClickListener {
        fun onTvClick(tv: TvShow)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var ivImage: ImageView = v.findViewById(R.id.ivImage)
        var tvRating: TextView = v.findViewById(R.id.tvRating)
        var llMain: LinearLayout = v.findViewById(R.id.llMain)
    }
}
