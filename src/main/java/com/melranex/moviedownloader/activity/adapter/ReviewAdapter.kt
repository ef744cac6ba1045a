/*
 * Binds Review items into rows built from item_review. Each row loads the author's avatar with
 * Glide and shows the author, creation date and content as text. The adapter has no click handling
 * and reads the reviews list by position, so the caller must notify the adapter after changing
 * that list.
 */
package com.melranex.moviedownloader.activity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.model.Review
import java.util.ArrayList

class ReviewAdapter(var context: Context, var reviews: ArrayList<Review>) :
    RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {

    class ReviewHolder(v: View) : RecyclerView.ViewHolder(v){
        var ivAuthor: ImageView = v.findViewById(R.id.ivAuthor)
        var tvAuthor: TextView = v.findViewById(R.id.tvAuthor)
        var tvDate: TextView = v.findViewById(R.id.tvDate)
        var tvContent: TextView = v.findViewById(R.id.tvContent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_review, parent, false)
        return ReviewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ReviewHolder, position: Int) {

        // No placeholder is set, so the avatar stays blank until the image arrives.
        Glide.with(context)
            .load(reviews[position].avatarPath)
            .centerCrop()
            .into(holder.ivAuthor)

        // Author and date get fixed English prefixes, which is why the lint check on concatenated
        // text is suppressed.
        holder.tvAuthor.text = "Written by ${reviews[position].author}"
        holder.tvDate.text = "on ${reviews[position].createdAt}"
        holder.tvContent.text = reviews[position].content

    }

    override fun getItemCount(): Int = reviews.size
}
