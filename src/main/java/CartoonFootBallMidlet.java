/*
 * Runs a football game as a MIDlet: it builds the game canvas, loads the saved settings, and shows
 * the canvas when the app starts. It also holds state the canvas reads and calls into: three media
 * players, a bitmap-font text renderer, and three record stores. Those stores keep the settings
 * bytes, a best level for penalty kicks and a kick-up high score. The constructor loads settings
 * first, and penaltyKickConstructor loads that mode's saved level, images and sounds. startPlayer
 * and stopPlayer open and close the players, and exit releases the canvas and all sounds before
 * telling the platform the MIDlet is done. The record-store methods all share the single rs field,
 * opening and closing it within each call.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class CartoonFootBallMidlet extends MIDlet 
{
	public Display display; 
	public GameCanvas2 gameCanvas;
	public RecordStore rs;
	public int score = 0;
	public int level;
	public int kickuphighScore;
	/**
	 * Byte 0 is the volume step: playback needs at least 1, and it is scaled by 20 into the player
	 * level. Byte 1 turns vibration on when it equals 1. getSettings may replace the whole array
	 * with the stored record.
	 */
	public  byte setting[]= new byte[2];
	public  Image font;
	public  Image germanFont;
	public  Image number;
	public  Image imgHome;
	public byte mode;
	/**
	 * Advance widths indexed by character code minus 33, covering '!' through '~'. In the font
	 * sheet each column holds 16 glyphs and is 12 pixels wide.
	 */
	public int[] fontWidth = {6, 4, 8, 6, 12, 8, 2, 4, 4, 6, 8, 3, 4, 2, 5, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7, 2, 4, 7, 7, 7,
	6, 11, 8, 7, 7, 8, 7, 6, 8, 8, 4, 5, 7, 6, 9, 8, 9, 7, 9, 7, 7, 8, 8, 8, 12, 7, 8, 7, 4, 5, 4, 8, 8, 3, 6,
	7, 6, 7, 7, 5, 7, 7, 2, 4, 6, 2, 10, 7, 7, 7, 7, 4, 5, 5, 7, 6, 10, 6, 6, 5, 10, 2, 6, 8};
	public  int fontHeight = 14;
	public  int extraCharHeight = 11;
	public  Player mp;
	public  Player mp1;
	public  Player mp2;
	public  boolean hasVolumeControl = false;
	/**
	 * Characters outside printable ASCII that have glyphs. Each one's width is at the same index
	 * in extraWidth.
	 */
	public final String extraChar = "ÄÖßÜäöüë";
	public final byte extraWidth[] = {8, 9, 6, 8, 6, 7, 7, 7};

	/**
	 * Any failure here is swallowed, so settings keep their array defaults of zero, meaning no
	 * sound and no vibration.
	 */
	public CartoonFootBallMidlet(){
		try{
        gameCanvas = new GameCanvas2(this);
        display = Display.getDisplay(this);
		getSettings();
		}catch(Exception ex){
			
		}
	}	
	public void penaltyKickConstructor(){
		try{
			// Probes for volume support before loading; the flag stays false when the class is
			// absent.
			checkVolumeControl();
			getHighScores();
			font = Image.createImage("/penalty kick/TAHOMA-12.png");
			imgHome = Image.createImage("/penalty kick/home-icon.png");
			// Sounds come last: startPlayer makes any player that is missing here.
			mp = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/powerra.mid"), "audio/midi");
			mp1 = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/crowd.wav"), "audio/x-wav");
			mp2 = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/03.wav"), "audio/x-wav");
		}catch(Exception ex){
			
			
		}
	}
    public void startApp() { 
    	// A resumed app keeps whatever screen is current; only a first start shows the canvas,
    	// building a new one if it is null.
    	if (display.getCurrent() == null) {
			if (gameCanvas == null) {
				gameCanvas = new GameCanvas2(this);
			}
	    	display.setCurrent(gameCanvas);
    	} else {
	    	display.setCurrent(display.getCurrent());
    	}
    }
    public void pauseApp() {}
    
    public void exit(){
    	if(gameCanvas!=null){
    		// The canvas's sThread reference is cleared before its resources are released.
    		if (gameCanvas.sThread != null) {
				gameCanvas.sThread = null;
			} 
			gameCanvas.releaseResources();
			gameCanvas = null;
		}
		cleanSound();
		destroyApp(true);
        notifyDestroyed(); 
	}
	
    public void destroyApp(boolean unconditional) {}
    
    public void checkVolumeControl() {
		try {
			Class.forName("javax.microedition.media.control.VolumeControl");
			hasVolumeControl = true;
		} catch (Exception e) {
			System.out.println("volume controll error");
		}
	}
	
	/**
	 * Each id maps to one player field: 0 is music, 1 is crowd, 2 is the third sound. A missing
	 * player is built and prefetched on demand, and other ids play nothing. With the default
	 * setting of 2 the volume becomes 40; a setting of 5 gives 100, the top of the VolumeControl
	 * range.
	 */
	public void startPlayer(int id) {
		// A setting of 0 means sound is off, so no player is created or started.
		if (setting[0] >= 1) {
			VolumeControl vc = null;
			Control[] controls = null;
			try {
				switch (id) {
				case 0: {
					//start ranger sound
					if (mp == null) {
						mp = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/ranger.mid"), "audio/midi");
						mp.prefetch();
					}
					mp.start();
					controls = mp.getControls();
					break;
				}
				case 1: {
					if (mp1 == null) {
						mp1 = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/crowd.wav"), "audio/x-wav");
						mp1.prefetch();
					}
					mp1.start();
					controls = mp1.getControls();
					break;
				}
				case 2: {
					if (mp2 == null) {
						mp2 = Manager.createPlayer(getClass().getResourceAsStream("/penalty kick/03.wav"), "audio/x-wav");
						mp2.prefetch();
					}
					mp2.start();
					controls = mp2.getControls();
					break;
				}
				default: {
					break;
				}
				}
				// apply the volume setting to the started player
				if (controls != null) {
					for (int i = 0; i < controls.length; i++) {
						if (controls[i] instanceof VolumeControl) {
							vc = (VolumeControl) controls[i];
							break;
						}
					}
				}
				if (vc != null) {
					vc.setLevel(setting[0] * 20);
				}
			} catch (Exception e) {
			}
		}
	}

	public void stopPlayer(int id) {
		try {
			switch (id) {
			case 0: {
				if (mp != null) {
					// Only a started player is stopped, but every player is closed and its
					// reference dropped. The next startPlayer then builds a fresh player.
					if (mp.getState() == Player.STARTED) {
						mp.stop();
					}
					mp.close();
					mp = null;
				}
				break;
			}
			case 1: {
				if (mp1 != null) {
					if (mp1.getState() == Player.STARTED) {
						mp1.stop();
					}
					mp1.close();
					mp1 = null;
				}
				break;
			}
			case 2: {
				if (mp2 != null) {
					if (mp2.getState() == Player.STARTED) {
						mp2.stop();
					}
					mp2.close();
					mp2 = null;
				}
				break;
			}
			}
		} catch (Exception e) {
		}
	}
	
	public void vibrate() {
		if (setting[1] == 1) {
			try {
				// Uses the Nokia vibra API (frequency 100, 1000 ms) when that class loads,
				// otherwise the standard Display vibration for 300 ms.
				Class.forName("com.nokia.mid.ui.DeviceControl");
				DeviceControl.startVibra(100, 1000);
			} catch (Exception e) {
				display.vibrate(300);
			}
		}
	}
    public void cleanSound(){
    	stopPlayer(0);
    	stopPlayer(1);
    	stopPlayer(2);
    	mp1 = null;
    	mp2 = null;
    }
   
    
   /**
    * Draws only '!'..'~' from the font sheet plus spaces and newlines; other characters draw
    * nothing and do not move x, though the wrap look-ahead still counts known extra characters.
    * Each glyph is clipped to its cell, and the caller's clip is restored after every character.
    */
   public void drawString(String text, Graphics g, int x, int y)
   {
   	int sX = x;
   	char[] ch = text.toCharArray(); //array with size of 'text' conataining all of its characters
   	int clipX = g.getClipX();
   	int clipY = g.getClipY();
   	int clipW = g.getClipWidth();
   	int clipH = g.getClipHeight();
   	int no, ans = 0;
   	for (int i=0;i<ch.length;i++)
   	{
   		no = ch[i]-33;
   		switch (ch[i])
   		{
   			case ' ':
   				// At each space the next word is measured up to the following space, adding one
   				// pixel per glyph. If it would pass x = 210, the line moves down 15 pixels back to
   				// the start x. For example, x = 200 then "Go" gives 203 + (8+1) + (7+1) = 220, so
   				// it wraps.
   				x+=3;
   				int len = x;
   				for (int j = i + 1; j < ch.length; j++) 
   				{	
   					if( ch[j] == ' ')
   						break;
   				    
   					if(ch[j] > ' ' && ch[j] <= '~'){
   						len+=fontWidth[ch[j]-33] + 1;
   					}else{
   						ans = extraChar.indexOf(ch[j]);
   						if( ans == -1)
   							continue;
   						len+=extraWidth[ans] + 1;
   					}
   					
   				}
   				if(len > 210)
   				{
   					y+=15;
   					x = sX;
   				}
   				break;
   			
   			case '\n':
   				y+=15;
   				x = sX;
   				break;
   				
   			default:
   				if(ch[i] > ' ' && ch[i] <= '~'){
   					g.clipRect(x, y, fontWidth[no], fontHeight);
				   	// The sheet is shifted so glyph no lands at (x, y): column no>>4 times 12
				   	// pixels, row no mod 16 times fontHeight. 'A' (no = 32) sits in column 2, row
				   	// 0, so the sheet is drawn at x - 24.
				   	g.drawImage(font, x-((no>>4)*12), y-((no-((no>>4)<<4))*fontHeight), Graphics.TOP | Graphics.LEFT);
				   	x += fontWidth[ch[i]-33];
   				}
   					 	
   				
   				break;
   		}
   		
   		g.setClip(clipX, clipY, clipW, clipH);
   	}
   }
	
	/**
	 * Same as the four-argument version, but it also draws the extra characters from germanFont.
	 * An anchor of 1 centres the text on a 240-pixel width.
	 */
	public void drawString(String text, Graphics g, int x, int y, int anchor)
	{
		int sX = x;
		char[] ch = text.toCharArray(); //array with size of 'text' conataining all of its characters
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int no, ans = 0;
		
		if(anchor == 1) // align center
			x = (240 - stringWidth(text))>>1; 
		
		for (int i=0;i<ch.length;i++)
		{
			no = ch[i]-33;
			switch (ch[i])
			{
				case ' ':
					x+=3;
					int len = x;
					for (int j = i + 1; j < ch.length; j++) 
					{	
						if( ch[j] == ' ')
							break;
					    
						if(ch[j] > ' ' && ch[j] <= '~'){
							len+=fontWidth[ch[j]-33] + 1;
						}else{
							ans = extraChar.indexOf(ch[j]);
							if( ans == -1)
								continue;
							len+=extraWidth[ans] + 1;
						}
						
					}
					if(len > 210)
					{
						y+=15;
						x = sX;
					}
					break;		
				case '\n':
					y+=15;
					x = sX;
					break;
					
				default:
					if(ch[i] > ' ' && ch[i] <= '~')
					{
						g.clipRect(x, y, fontWidth[no], fontHeight);
						g.drawImage(font, x-((no>>4)*12), y-((no-((no>>4)<<4))*fontHeight), Graphics.TOP | Graphics.LEFT);
						x += fontWidth[ch[i]-33];
					}else{
						ans = extraChar.indexOf(ch[i]);
						if(ans != -1)
						{
							g.clipRect(x, y+1, extraWidth[ans], extraCharHeight);
							// Extra glyphs are stacked vertically in one column of extraCharHeight
							// rows, with a one-pixel top offset.
							g.drawImage(germanFont, x, y - (ans&0x000f)*extraCharHeight + 1, Graphics.TOP | Graphics.LEFT);
							x += extraWidth[ans]+1;
						}
					}
						 	
					
					break;
			}
			
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
	
	/**
	 * Matches the drawing advances: printable ASCII adds its table width and each space adds 3.
	 * Known extra characters add their width plus one, and any other character adds nothing.
	 */
	public int stringWidth(String text){
		int width = 0, ans = 0;
		char[] ch = text.toCharArray(); //array with size of 'text' conataining all of its characters
		
		for (int i=0;i<ch.length;i++)
		{
			switch (ch[i])
			{
				case ' ':
					width += 3;
					break;
				default:
					if(ch[i] > ' ' && ch[i] <= '~')
						width += fontWidth[ch[i]-33];
					else{
						ans = extraChar.indexOf(ch[i]);
						if( ans == -1)
							continue;
						width+=extraWidth[ans] + 1;
					}
					break;
			}
		}
		return width;
	}
	
	
	
	
	/**
	 * Record store "highscore" keeps one int in record 1. The first call on an empty store writes
	 * 0, so the set and reset methods can later overwrite record 1.
	 */
	public void getKickUpHighScores(){
		try{
			rs = RecordStore.openRecordStore("highscore", true);
			if (rs.getNumRecords() == 0){
				byte[] recData = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
				DataOutputStream dos = new DataOutputStream(baos);
				kickuphighScore = 0;
				dos.writeInt(kickuphighScore);
				dos.flush();
				dos.close();
				recData = baos.toByteArray();
				rs.addRecord(recData, 0, recData.length);
				baos.close();
			}else{
				byte[] recData = null;
				recData = rs.getRecord(1);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recData, 0, recData.length));
				kickuphighScore = dis.readInt();
				dis.close();
			}
			rs.closeRecordStore();
		}catch( Exception e){}
	}
	
	
	
	public void setKickUpHighScore(){
		try{
			rs = RecordStore.openRecordStore("highscore", true);
			byte[] recData = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream (60);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(kickuphighScore);
			dos.flush();
			dos.close();
			recData = baos.toByteArray();
			baos.close();
			// setRecord needs record 1 to exist; if it does not, the exception is swallowed and
			// nothing is saved.
			rs.setRecord(1, recData, 0, recData.length);
			rs.closeRecordStore();
		}catch( Exception e){}
	}
	
	public void resetKickUpHighScore(){
		try{
			rs = RecordStore.openRecordStore("highscore", true);
			byte[] recData = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream (60);
			DataOutputStream dos = new DataOutputStream(baos);
			kickuphighScore = 0;
			dos.writeInt(kickuphighScore);
			dos.flush();
			dos.close();
			recData = baos.toByteArray();
			baos.close();
			rs.setRecord(1, recData, 0, recData.length);
			
			rs.closeRecordStore();
		}catch( Exception e){}
	}
	
	//Penalty Kick
	public void verifyScore(int level){
		// Only a higher level is kept, and it is capped at 4: with 3 stored, verifyScore(5) saves
		// 4. mode is set to 1 on each improvement.
		if(level > this.level){
			this.level = level;
			if(this.level >= 4)
				this.level = 4;
			mode = 1;
			setHighScore();
		}
	}
	
	/**
	 * Store "SCORE" works like "highscore" but holds the reached level, starting at 1 rather than
	 * 0.
	 */
	public void getHighScores(){
		try{
			rs = RecordStore.openRecordStore("SCORE", true);
			if (rs.getNumRecords() == 0){
				byte[] recData = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
				DataOutputStream dos = new DataOutputStream(baos);
				level = 1;
				dos.writeInt(level);
				dos.flush();
				dos.close();
				recData = baos.toByteArray();
				rs.addRecord(recData, 0, recData.length);
				baos.close();
			}else{
				byte[] recData = null;
				recData = rs.getRecord(1);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recData, 0, recData.length));
				level = dis.readInt();
				dis.close();
			}
			rs.closeRecordStore();
		}catch( Exception e){}
	}
	
	/**
	 * Writes level 1 back to record 1 and updates the field, so the in-memory level and the store
	 * agree.
	 */
	public void resetHighScore(){
		try{
			rs = RecordStore.openRecordStore("SCORE", true);
			byte[] recData = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream (60);
			DataOutputStream dos = new DataOutputStream(baos);
			level = 1;
			dos.writeInt(level);
			dos.flush();
			dos.close();
			recData = baos.toByteArray();
			baos.close();
			rs.setRecord(1, recData, 0, recData.length);
			
			rs.closeRecordStore();
		}catch( Exception e){}
	}
	
	/**
	 * Saves the current level field, so callers set level first; verifyScore does this after
	 * capping.
	 */
	public void setHighScore(){
		try{
			rs = RecordStore.openRecordStore("SCORE", true);
			byte[] recData = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream (60);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(level);
			dos.flush();
			dos.close();
			recData = baos.toByteArray();
			baos.close();
			rs.setRecord(1, recData, 0, recData.length);
			rs.closeRecordStore();
		}catch( Exception e){}
	}
 	
	/**
	 * On first run the defaults {2,1} are stored and copied into setting. Later runs replace the
	 * array with the stored bytes, so its length follows the record.
	 */
	public void getSettings(){
		try{
			rs = RecordStore.openRecordStore("SETTING", true);
			if (rs.getNumRecords() == 0){
				byte[] recData = {2,1};
				rs.addRecord(recData, 0, setting.length);
				setting[0] = 2;
				setting[1] = 1;
			}else{
				setting =rs.getRecord(1);
			}
			rs.closeRecordStore();
		}catch(Exception e){}
	}
	
	/**
	 * Overwrites record 1 with the whole setting array. It relies on getSettings having created
	 * that record, which the constructor does.
	 */
	public void setSettings(){
		try{
			rs = RecordStore.openRecordStore("SETTING", true);
			rs.setRecord(1, setting, 0, setting.length);
			rs.closeRecordStore();
		}catch(Exception e){}
		
	}
	
}
