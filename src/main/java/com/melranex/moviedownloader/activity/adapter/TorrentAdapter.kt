/*
 * Lists TorrentModel entries as rows built from item_torrent, each showing name, size, seeders,
 * leechers, age and type as given. A tap on a row goes to one of two listener callbacks, chosen by
 * whether the torrent has a URL. The layout is inflated with the parent's context, so the adapter
 * takes no Context of its own.
 */
package com.melranex.moviedownloader.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.model.TorrentModel
import java.util.ArrayList

class TorrentAdapter(var torrents: ArrayList<TorrentModel>, var listener: OnTorrentClickListener): RecyclerView.Adapter<TorrentAdapter.ViewHolder>() {

    interface OnTorrentClickListener {
        fun onTorrentMagnetClick(magnetUrl : String)
        fun onTorrentUrlClick(url : String)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v){
        var tvTitle: TextView = v.findViewById(R.id.tvTitle)
        var tvSize: TextView = v.findViewById(R.id.tvSize)
        var tvSeeds: TextView = v.findViewById(R.id.tvSeeds)
        var tvLeeches: TextView = v.findViewById(R.id.tvLeeches)
        var tvType: TextView = v.findViewById(R.id.tvType)
        var tvAge: TextView = v.findViewById(R.id.tvAge)
        var cevgParent: LinearLayout = v.findViewById(R.id.cevgParent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_torrent, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val torrent = torrents[position]

        // Values are copied straight from the model with no formatting, so size, age and counts
        // must already be ready to display.
        holder.tvTitle.text = torrent.name
        holder.tvSeeds.text = torrent.seeder
        holder.tvLeeches.text = torrent.leecher
        holder.tvSize.text = torrent.size
        holder.tvAge.text = torrent.age
        holder.tvType.text = torrent.type

        // An empty url sends the magnet link to onTorrentMagnetClick. Any other url goes to
        // onTorrentUrlClick, and then the magnet is not used.
        holder.cevgParent.setOnClickListener {
            if(torrent.url == "") {
                listener.onTorrentMagnetClick(torrent.magnet)
            } else{
                listener.onTorrentUrlClick(torrent.url)
            }
        }
    }

    override fun getItemCount(): Int = torrents.size
}
