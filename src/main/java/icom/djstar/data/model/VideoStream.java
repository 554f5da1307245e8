/*
 * Describes one playable video stream: its URL, size, bitrate, quality and related text. It can be
 * passed between Android components as a Parcel. writeToParcel and the private Parcel constructor
 * must handle fields in the same order. mId and mServer are not written, so a stream rebuilt from
 * a Parcel has them null. detectProtocol classifies mUrl into one of the protocol constants.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoStream implements Parcelable
{
    // Static definition of supported protocols
    public static int PROTOCOL_UNKNOWN = 0;
    public static int PROTOCOL_RTSP = 1;
    public static int PROTOCOL_HLS = 2;
    public static int PROTOCOL_RTMP = 3;
    public static int PROTOCOL_YOUTUBE = 4;
    public static int PROTOCOL_MMS = 5;
    public static int PROTOCOL_HTTP_PROGRESSIVE = 6;
    public static int PROTOCOL_FLASH_PLAYER = 7;
    public static int PROTOCOL_LOCAL_FILE = 10;
    
    public String mUrl;
    public String mId;
    public String mServer;
    public int mWidth;
    public int mHeight;
    public String mQuality;
    public int mBitrate;
    /**
     * Kept as free text; detectProtocol neither reads nor sets it, and returns an int constant
     * instead.
     */
    public String mProtocol;
    public String mContent;
    public String mRecordedTime;

    public String toString() {
        return "#" + mId + " - " + mUrl + "(" + mWidth + "x" + mHeight +", " 
                + mBitrate + "Kbps, " + "quality: " + mQuality + ", server: " + mServer + ", "
                + "protocol: " + mProtocol + ", " + "content:" + mContent + ", recordedTime:" + mRecordedTime + ")\n";
    }

    public VideoStream() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ints, then five strings,
     * so swapping any pair would shift every later value.
     */
    private VideoStream(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mBitrate = in.readInt();
        mQuality = in.readString();
        mUrl = in.readString();
        mContent = in.readString();
        mRecordedTime = in.readString();
        mProtocol = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mBitrate);
        dest.writeString(mQuality);
        dest.writeString(mUrl);
        dest.writeString(mContent);
        dest.writeString(mRecordedTime);
        dest.writeString(mProtocol);
    }


    /**
     * Used by Parcel readers to rebuild a VideoStream through the private constructor.
     */
    public static final Parcelable.Creator<VideoStream> CREATOR = new Parcelable.Creator<VideoStream>() {
        public VideoStream createFromParcel(Parcel in) {
            return new VideoStream(in);
        }

        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    }; 
    
    /**
     * Picks a protocol from the shape of mUrl alone; a null or blank URL yields PROTOCOL_UNKNOWN,
     * and the first matching test wins.
     */
    public int detectProtocol()
    {
        int protocol = VideoStream.PROTOCOL_UNKNOWN;
        
        if (mUrl!=null && mUrl.trim().length()>0)
        {
            int foundPos;            
                    
            // Any URL beginning with http, including https, takes this branch; one that is not
            // HLS, YouTube or .swf falls through to progressive download.
            if (mUrl.startsWith("http"))
            {
                // Detect HLS            
                foundPos = mUrl.indexOf("?");
                if (mUrl.endsWith(".m3u8") || (foundPos>0 && mUrl.substring(0, foundPos).endsWith(".m3u8")))
                    protocol = VideoStream.PROTOCOL_HLS;
                else        
                {
                    // Check if the link is from youtube
                    int youtubePos = mUrl.indexOf("youtube.com/");
                    if (youtubePos>0 && youtubePos<15)
                        protocol = VideoStream.PROTOCOL_YOUTUBE;
                    else
                    {
                        // Check if it's flash player
                        if (mUrl.endsWith(".swf") || (foundPos > 0 && mUrl.substring(0, foundPos).endsWith(".swf")))
                            protocol = VideoStream.PROTOCOL_FLASH_PLAYER;
                        else
                            protocol = VideoStream.PROTOCOL_HTTP_PROGRESSIVE;
                    }
                }
            }
            else
            {
                if (mUrl.startsWith("vnd.youtube:"))
                    protocol = VideoStream.PROTOCOL_YOUTUBE;
                else
                {
                    if (mUrl.startsWith("rtsp"))
                        protocol = VideoStream.PROTOCOL_RTSP;
                    else
                    {
                        if (mUrl.startsWith("rtmp"))
                            protocol = VideoStream.PROTOCOL_RTMP;
                        else
                        {
                            if(mUrl.startsWith("mms"))
                                protocol = VideoStream.PROTOCOL_MMS;
                            else
                            {
                                // A URL matching none of these prefixes keeps PROTOCOL_UNKNOWN.
                                if (mUrl.startsWith("file://"))
                                    protocol= VideoStream.PROTOCOL_LOCAL_FILE;
                            }
                        }
                    }
                }
            }
        }
        
        return protocol;
    }
}
