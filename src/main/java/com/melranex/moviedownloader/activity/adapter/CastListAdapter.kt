/*
 * Binds a list of Cast entries to rows inflated from item_cast, loading each profile image with
 * Glide and filling in the name and character text. The list is indexed by position on every bind,
 * and its size gives the row count. Changes to casts appear only after the adapter is notified.
 */
package com.melranex.moviedownloader.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.model.Cast

class CastListAdapter(var context: Context, var casts: ArrayList<Cast>) :
    RecyclerView.Adapter<CastListAdapter.CastHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cast, parent, false)
        return CastHolder(view)
    }

    override fun onBindViewHolder(holder: CastHolder, position: Int) {
        // centerCrop scales the image to fill ivCast and trims whatever overflows.
        Glide.with(context).load(casts[position].profilePath).centerCrop().into(holder.ivCast)
        holder.tvCast.text = casts[position].name
        holder.tvCharacter.text = casts[position].character
    }

    override fun getItemCount(): Int {
        return casts.size
    }

    class CastHolder(v: View) : RecyclerView.ViewHolder(v) {
        var ivCast: ImageView = v.findViewById(R.id.ivCast)
        var tvCast: TextView = v.findViewById(R.id.tvCast)
        var tvCharacter: TextView = v.findViewById(R.id.tvCharacter)
    }
}
