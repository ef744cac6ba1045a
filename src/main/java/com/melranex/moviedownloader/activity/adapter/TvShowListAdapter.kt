/*
 * Shows TvShow items as poster tiles, reusing the item_movie layout but binding only the poster,
 * the rating and the row's click. The title, overview and release-date views of that layout are
 * never set here, so they keep the layout's own content. Tapping a tile passes its TvShow to the
 * OnTvClickListener.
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
import java.util.ArrayList

class TvShowListAdapter(var context: Context, var tvShows: ArrayList<TvShow>, private var listener: OnTvClickListener) :
    RecyclerView.Adapter<TvShowListAdapter.TvShowHolder>() {

    private val paddingPixel = 10.times(context.resources.displayMetrics.density).toInt()

interface OnTvClickListener{
    fun onTvClick(tvShow: TvShow)
}

class TvShowHolder(v: View) : RecyclerView.ViewHolder(v){
    var ivImage: ImageView = v.findViewById(R.id.ivImage)
    var tvRating: TextView = v.findViewById(R.id.tvRating)
    var llParent: LinearLayout = v.findViewById(R.id.llParent)
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvShowHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false)
    return TvShowHolder(v)
}

override fun onBindViewHolder(holder: TvShowHolder, position: Int) {
    holder.llParent.visibility = View.VISIBLE
    val tvShow = tvShows[position]
    // As with movies, a voteAverage of exactly "0" or empty hides the rating, and any other string
    // is shown.
    if(tvShow.voteAverage != "0" && tvShow.voteAverage != ""){
        holder.tvRating.visibility = View.VISIBLE
    }else {
        holder.tvRating.visibility = View.GONE
    }
    // The lambda is captured on each bind, so a recycled tile reports the show now at its
    // position.
    holder.llParent.setOnClickListener { listener.onTvClick(tvShow) }
    holder.tvRating.text = tvShows[position].voteAverage
    Glide.with(context)
        .load(tvShow.posterPath)
        .centerCrop()
        .placeholder(R.drawable.logo)
        .into(holder.ivImage)
}

override fun getItemCount(): Int = tvShows.size
}
