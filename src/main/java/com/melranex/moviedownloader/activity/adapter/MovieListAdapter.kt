/*
 * Binds a list of Movie items into RecyclerView rows built from item_movie, showing title, release
 * date, a shortened overview, an optional rating and a poster loaded with Glide. Rows read the
 * shared movies list by position, so a caller that changes the list must notify the adapter
 * itself. Tapping a row hands that row's Movie to the OnMovieClickListener given at construction.
 */
package com.melranex.moviedownloader.activity.adapter

import android.annotation.SuppressLint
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
import com.melranex.moviedownloader.model.Movie
import java.util.ArrayList

class MovieListAdapter(var context: Context, var movies: ArrayList<Movie>, private var listener: OnMovieClickListener) :
    RecyclerView.Adapter<MovieListAdapter.MovieHolder>() {

private val paddingPixel = 10.times(context.resources.displayMetrics.density).toInt()

interface OnMovieClickListener {
    fun onMovieClick(movie: Movie)
}

class MovieHolder(v: View) : RecyclerView.ViewHolder(v){
    var ivImage: ImageView = v.findViewById(R.id.ivImage)
    var tvRating: TextView = v.findViewById(R.id.tvRating)
    var llParent: LinearLayout = v.findViewById(R.id.llParent)
    var tvMovieName: TextView = itemView.findViewById(R.id.tvMovieName)
    var tvOverView: TextView = itemView.findViewById(R.id.tvOverView)
    var tvMovieReleasedDate: TextView = itemView.findViewById(R.id.tvMovieReleasedDate)
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false)
    return MovieHolder(v)
}

@SuppressLint("SetTextI18n")
override fun onBindViewHolder(holder: MovieHolder, position: Int) {
    // Set on every bind, because holders are recycled and may come back in any earlier state.
    holder.llParent.visibility = View.VISIBLE
    val movie = movies[position]
    holder.tvMovieName.text = movie.title
    holder.tvMovieReleasedDate.text = movie.releaseDate

    // The rating is hidden only when voteAverage is exactly "0" or empty; any other string is
    // shown as is.
    if(movie.voteAverage != "0" && movie.voteAverage != ""){
        holder.tvRating.visibility = View.VISIBLE
    }else {
        holder.tvRating.visibility = View.GONE
    }

    // If length is big Ellipsize it
    if(movie.overview.length > 70)
        // Keeps the first 70 characters and adds four dots, so a 100-character overview shows as
        // 74 characters.
        holder.tvOverView.text = movie.overview.subSequence(0, 70).toString() + "...."
    else holder.tvOverView.text = movie.overview

    // The lambda captures this bind's movie, so a recycled row reports its new item.
    holder.llParent.setOnClickListener { listener.onMovieClick(movie) }
    holder.tvRating.text = movies[position].voteAverage
    // The logo shows until the poster arrives, and a new load into a recycled ImageView replaces
    // the earlier request.
    Glide.with(context)
        .load(movie.posterPath)
        .centerCrop()
        .placeholder(R.drawable.logo)
        .into(holder.ivImage)
}

override fun getItemCount(): Int = movies.size
}
