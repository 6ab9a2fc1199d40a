/*
 * Decodes four sound clips once from hex strings into the static soundData and plays them through
 * four player slots with matching indices. Each play stops whatever is in its slot and builds a
 * new Sound, so replaying an index restarts it. play does nothing while paused is true, and
 * setPosition only stops.
 */
import com.nokia.mid.sound.Sound;

public final class Sounds
{
    /**
     * Filled by the constructor. If decoding throws, it keeps its previous value and only a
     * message is printed.
     */
    public static byte soundData[][];

    /**
     * While true, play starts nothing.
     */
    public boolean paused;

    /**
     * One slot per soundData index; a slot stays null until its first play.
     */
    Sound players[] = new Sound[4];

    public Sounds()
    {
        try
        {
            int frequencies[] = {523, 587, 659};

            byte snd1[] = hexToBytes("024A3A5525B9D1C9BC04009920CAEA2CC490828B40B452428A311490A28B312418A271490A28A452428A2CC490828B4164DA921051B424821651892105948146138A4851645A92105188248414622921451A62484146A0B22D490828DA0000");
            byte snd2[] = hexToBytes("024A3A611D85B5953DD995C804005F1ECAEB234490810A2C9C08C146A89210214591A2484085146D0920851AA2484085146289210214516A24840851456892102145162000");
            byte snd3[] = hexToBytes("024A3A6509D58989B19541BDC004000F1ECAEB2F0310350000");
            byte snd4[] = hexToBytes("024A3A6D09D58989B1954DD1A58DAC04000B1ECAEB250000");
           
            soundData = new byte[][] {
                snd1, snd2, snd3, snd4
            };
           
	    }
        catch(Exception err)
        {
            System.out.println("Sound not supported");
        }
    }
	   
    /**
     * Plays soundData[index] through a new tone player, unless paused.
     */
    public void play(int index, int gain, int loop, int format)
    {
        if(paused)
            return;
        // Stops the previous sound in this slot before it is replaced.
        setPlayerState(index, 0);
        players[index] = new Sound(soundData[index], format);
        players[index].setGain(gain);
        players[index].play(loop);
    }

    /**
     * State 0 stops the sound at index.
     */
    public void setPlayerState(int index, int state)
    {
        if(state == 0 && players[index] != null)
            players[index].stop();
    }

    /**
     * A stopped tone starts again from its beginning, so rewinding stops it.
     */
    public void setPosition(int index, int position)
    {
        setPlayerState(index, 0);
    }

    /**
     * Turns each pair of hex digits into one byte, with values above 127 wrapping negative, so
     * "FF" gives -1. Odd lengths, a leading minus and non-hex pairs throw.
     */
    private static byte[] hexToBytes(String hexStr) throws Exception
    {
        if(hexStr.length() % 2 != 0)
        {
            throw new Exception("Must be an even number of hex digits");
        }
		   
        byte retval[] = new byte[hexStr.length() / 2];
		   
        for(int i = 0; i < retval.length; i++)
        {
            String part = hexStr.substring(i << 1, (i << 1) + 2);
			   
            // parseInt accepts a sign, so without this check a pair such as "-1" would parse to
            // -1.
            if(part.charAt(0) == '-')
            {
                throw new Exception("Invalid hex digit: -");
            }
			   
            int partValue;
            try
            {
                partValue = Integer.parseInt(part, 16);
            }
            catch(NumberFormatException err)
            {
                throw new Exception("Invalid hex digits: " + part);
            }
			   
            retval[i] = (byte)partValue;
        }
		   
        return retval;
    }

}
