/*
 * Shows Movie posters and vote averages in rows inflated from item_home_list. A tapped row is
 * reported to the OnMovieClickListener supplied by the caller. onBindViewHolder sets the rating,
 * starts a Glide load with the logo as placeholder, and attaches a click handler to the row's
 * llMain layout.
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
import com.melranex.moviedownloader.model.Movie

class HomeMovieListAdapter(
    var context: Context,
    var movies: ArrayList<Movie>,
    var listener: OnMovieClickListener
) :
    RecyclerView.Adapter<HomeMovieListAdapter.MovieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false)
        return MovieHolder(view)
    }

    override fun onBindViewHolder(holder: MovieHolder, position: Int) {
        holder.tvRating.text = movies[position].voteAverage
        Glide.with(context).load(movies[position].posterPath).centerCrop()
            .placeholder(R.drawable.logo).into(holder.ivImage)
        // The handler captures the position passed to this bind and is replaced each time the
        // holder is rebound.
        holder.llMain.setOnClickListener {
            listener.onMovieClick(movies[position])
        }
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    interface OnMovieClickListener {
        fun onMovieClick(movie: Movie)
    }

    class MovieHolder(v: View) : RecyclerView.ViewHolder(v) {
        var ivImage: ImageView = v.findViewById(R.id.ivImage)
        var tvRating: TextView = v.findViewById(R.id.tvRating)
        var llMain: LinearLayout = v.findViewById(R.id.llMain)
    }
}
