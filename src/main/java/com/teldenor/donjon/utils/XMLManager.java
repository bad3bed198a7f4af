/*
 * Builds game objects from XML data files: dungeon grids, gesture spells, shop items and trophies.
 * Most methods open their file from the app's private storage first and fall back to the packaged
 * asset of the same name, parse it into a DOM tree, then walk elements by tag name. Most of them
 * catch every exception, log it and return whatever they had built by then: null, zero or a partly
 * filled list. The two dungeon readers share the static grid and size fields, and each call
 * replaces them. Spell data crosses files: sellables.xml lists spell ids with costs, and readSpell
 * turns an id into a Spell from spells.xml, so both files must use the same shape ids.
 */
package com.teldenor.donjon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.teldenor.donjon.Objects.Enemies.Boss;
import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.Shapes.Point;
import com.teldenor.donjon.Objects.Shapes.Shape;
import com.teldenor.donjon.Objects.Squares.Square;
import com.teldenor.donjon.Objects.Squares.SquareChest;
import com.teldenor.donjon.Objects.Squares.SquareDoor;
import com.teldenor.donjon.Objects.Squares.SquareEnemy;
import com.teldenor.donjon.Objects.Squares.SquareInvisible;
import com.teldenor.donjon.Objects.Squares.SquarePath;
import com.teldenor.donjon.Objects.Squares.SquarePortal;
import com.teldenor.donjon.Objects.Squares.SquareStore;
import com.teldenor.donjon.Objects.Squares.SquareStory;
import com.teldenor.donjon.Objects.Squares.SquareWall;
import com.teldenor.donjon.Objects.donjon.Donjon;
import com.teldenor.donjon.Objects.objets.Chest;
import com.teldenor.donjon.Objects.objets.Color;
import com.teldenor.donjon.Objects.objets.Door;
import com.teldenor.donjon.Objects.objets.Item;
import com.teldenor.donjon.Objects.objets.Key;
import com.teldenor.donjon.Objects.objets.Portal;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.Objects.objets.Trophy;
import com.teldenor.donjon.Objects.sellables.Sellable;
import com.teldenor.donjon.Objects.sellables.SkinSellable;
import com.teldenor.donjon.Objects.sellables.SpellSellable;
import com.teldenor.donjon.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All members are static, so callers use the class directly without an instance.
 */
public class XMLManager
{
	
	/**
	 * Grid indexed [row][column], replaced on every dungeon read and passed to the Donjon
	 * constructor; any cell the XML does not describe, or describes with an unhandled value, stays
	 * null.
	 */
	private static Square[][] squares;
	/**
	 * Dimensions of the most recently read dungeon, taken from its columns and rows attributes.
	 */
	private static int nbColumns, nbRows;
	
	/**
	 * Finds the Donjon element whose id equals idDonjon in the named file, fills a new grid from
	 * its Square children and attaches an optional boss. Returns null when the id is absent, or
	 * when the file cannot be opened or parsed before the Donjon is built.
	 */
	public static Donjon readDungeon (Context context,String nomFichier,int idDonjon)
	{
		
		Log.i("XML","id donjon : "+idDonjon);
		Donjon donjonRecup=null;
		try
	    {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder build = dbf.newDocumentBuilder();
            InputStream input = null;
            try 
            {
                // openFileInput reads from the app's private files directory, so a copy stored
                // there takes precedence over the packaged asset.
                input = context.openFileInput(nomFichier);
                
            }
            catch(FileNotFoundException e1)
            {
            	try {
            		// If the asset is missing too, input stays null and the parse below throws;
            		// the outer catch then returns null. Other IOExceptions from the asset manager
            		// also reach the outer catch.
            		input = context.getAssets().open(nomFichier);
				} catch (FileNotFoundException e) {
					Log.e("XML","Fichier non trouvé");
				}
            }
           
            Document doc = build.parse(input);
            input.close();
            Element root = doc.getDocumentElement();
            root.normalize();
            // getElementsByTagName returns matching descendants in document order, so Donjon
            // elements nested at any depth are searched.
            NodeList donjons = root.getElementsByTagName("Donjon");
            Log.i("XML","Nombre de donjons : "+donjons.getLength());
            Boolean trouve=false;
            int i=0;
            // Linear search: i only advances on a mismatch, so after the loop it still indexes the
            // match, and the first of any duplicate ids wins. A non-numeric id throws
            // NumberFormatException and aborts the whole read.
            while(i<donjons.getLength() && !trouve)
            {
            	Element donjon = (Element)donjons.item(i);
                int id=Integer.parseInt(donjon.getAttribute("id"));
                if (id==idDonjon)
                {
                	trouve=true;
                	Log.i("XML","Donjon trouvé");
                }
                else
                {
                	i++;
                }
            }

            if (trouve)
            {
            	
            	Element donjon=(Element)donjons.item(i);
            	nbColumns=Integer.parseInt(donjon.getAttribute("columns"));
            	nbRows=Integer.parseInt(donjon.getAttribute("rows"));
            	
            	// Sized rows by columns; a Square whose idColumn or idRow falls outside these
            	// bounds throws ArrayIndexOutOfBoundsException and the read fails as a whole.
            	squares = new Square[nbRows][nbColumns];
     
            	// This local Element shadows the static field of the same name, which is why the
            	// grid is written through XMLManager.squares below.
            	Element squares=(Element)donjon.getElementsByTagName("Squares").item(0);
            	NodeList nodes=squares.getElementsByTagName("Square");
            	Log.i("XML","Number squares = "+nodes.getLength());
            	
            	for (int j=0;j<nodes.getLength();j++)
            	{
            		Element e=(Element)nodes.item(j);
            		String type=e.getAttribute("type");
            		// idColumn is the x coordinate and idRow the y coordinate; the grid is indexed
            		// [y][x], so idColumn 4 with idRow 2 fills squares[2][4].
            		int x=Integer.parseInt(e.getAttribute("idColumn"));
            		int y=Integer.parseInt(e.getAttribute("idRow"));

            		if (type.equalsIgnoreCase("SquarePath"))
            		{
            			// start, end and startLobby map to START, END and START_LOBBY. Any other
            			// startEnd value leaves the cell null.
            			if (e.hasAttribute("startEnd"))
            			{
            				if (e.getAttribute("startEnd").equalsIgnoreCase("start"))
            				{
            					Log.i("XML", "start");
            					XMLManager.squares[y][x]=new SquarePath(SquarePath.START);
            				}
            				else if (e.getAttribute("startEnd").equalsIgnoreCase("end"))
            				{
            					Log.i("XML", "end");
            					XMLManager.squares[y][x]=new SquarePath(SquarePath.END);
            				}
            				else if ((e.getAttribute("startEnd").equalsIgnoreCase("startLobby")))
            				{
            					Log.i("XML", "pathLobby");
            					XMLManager.squares[y][x]=new SquarePath(SquarePath.START_LOBBY);
            				}
            			}
            			else
            			{
            				XMLManager.squares[y][x]=new SquarePath();
            			}

            		}
            		else if (type.equalsIgnoreCase("SquareWall"))
            		{
            			// chest_open and chest_close map to STORE_CHEST_OPEN and STORE_CHEST_CLOSE.
            			// Any other decoration value leaves the cell null.
            			if (e.hasAttribute("decoration"))
            			{
            				if (e.getAttribute("decoration").equalsIgnoreCase("chest_open"))
            				{
            					Log.i("XML", "chest_store");
            					XMLManager.squares[y][x]=new SquareWall(SquareWall.STORE_CHEST_OPEN);
            				}
            				else if (e.getAttribute("decoration").equalsIgnoreCase("chest_close"))
            				{
            					Log.i("XML", "chest_store");
            					XMLManager.squares[y][x]=new SquareWall(SquareWall.STORE_CHEST_CLOSE);
            				}
            			}
            			else
            			{
            				XMLManager.squares[y][x]=new SquareWall();
            			}

            		}
            		else if (type.equalsIgnoreCase("SquareInvisible"))
            		{
        				XMLManager.squares[y][x]=new SquareInvisible();
            		}
            		else if (type.equalsIgnoreCase("SquareChest"))
            		{
            			
            			// Filled from the optional Items child; a chest without one is created
            			// with an empty list.
            			ArrayList <Item>items = new ArrayList<Item>();

            			// The first Chest descendant is required; without one chestelement is
            			// null, the next call throws and the read returns null.
            			Element chestelement=(Element)e.getElementsByTagName("Chest").item(0);
            			int life,coins;
            			
            			// lifes is optional and defaults to 0, while coins must be present and
            			// numeric.
            			if (chestelement.hasAttribute("lifes"))
            			{
            				life = Integer.parseInt(chestelement.getAttribute("lifes"));
            			}
            			else
            			{
            				life = 0;
            			}
            			coins=Integer.parseInt(chestelement.getAttribute("coins"));

            			
            			// Searches all descendants of this Square, not only its direct children.
            			if (e.getElementsByTagName("Items").item(0) != null)
            			{	
	            			Element itemsElements = (Element)e.getElementsByTagName("Items").item(0);
	            			NodeList itemsList=itemsElements.getElementsByTagName("Item");
	            			
	            			Element element;
	            			String stype;
	            			String key;
	
	            			for (int k=0;k<itemsList.getLength();k++)
	            			{
	            				element = (Element)itemsList.item(k);
	            				stype=element.getAttribute("type");

	            				if (stype.equalsIgnoreCase("Key"))
	            				{
	            					Item item;
	            					key=element.getAttribute("id");
	            					
	            					// A key colour other than the four names falls back to BLUE;
	            					// item types other than Key and Spell are skipped.
	            					Color color =Color.BLUE;
	            					if (key.equalsIgnoreCase("BLUE"))
	            					{
	            						color=Color.BLUE;
	            					}
	            					else if (key.equalsIgnoreCase("RED"))
	            					{
	            						color=Color.RED;
	            					}
	            					else if (key.equalsIgnoreCase("YELLOW"))
	            					{
	            						color=Color.YELLOW;
	            					}
	            					else if (key.equalsIgnoreCase("GREEN"))
	            					{
	            						color=Color.GREEN;
	            					}
	            					
	            					item = new Key(color);
	            					items.add(item);	
	            	
	            				}
	            				else if (stype.equalsIgnoreCase("Spell"))
	            				{
	            					// Each Spell item parses two more files: sellables.xml to draw
	            					// a random spell id by cost, then spells.xml to build that
	            					// spell. Whatever readSpell returns, null included, is added
	            					// to the chest.
	            					int spellId = getRandomSpell(context);
	            					Spell spell = XMLManager.readSpell(context,spellId);
	            					items.add(spell);
	            				}
	            			}
            			}
          				Chest chest;
            			
            			// With an id attribute the chest is built with a colour, unknown names
            			// giving BLUE; without one the constructor without a colour is used.
            			if (chestelement.hasAttribute("id"))
            			{
            				String key;
            				Color color;
            				
            				key=chestelement.getAttribute("id");
            				
        					if (key.equalsIgnoreCase("BLUE"))
        					{
        						color=Color.BLUE;
        					}
        					else if (key.equalsIgnoreCase("RED"))
        					{
        						color=Color.RED;
        					}
        					else if (key.equalsIgnoreCase("YELLOW"))
        					{
        						color=Color.YELLOW;
        					}
        					else if (key.equalsIgnoreCase("GREEN"))
        					{
        						color=Color.GREEN;
        					}
        					else
        					{
        						color =Color.BLUE;
        					}
        					chest=new Chest(color, life, coins, items);
            			}
            			else
            			{
            				chest=new Chest(life, coins, items);
            			}

        				XMLManager.squares[y][x]=new SquareChest(chest);
        				
            		}
            		else if (type.equalsIgnoreCase("SquareDoor"))
            		{
            			// The first Door descendant is required; a missing one aborts the whole
            			// read.
            			Element doorElement=(Element)e.getElementsByTagName("Door").item(0);
            			Door door;
            			String key;
            			Color color;
            				
        				key=doorElement.getAttribute("id");
            				
            			// Any value other than the four colour names, a missing id attribute
            			// included, gives a BLUE door.
            			if (key.equalsIgnoreCase("BLUE"))
            			{
            				color=Color.BLUE;
            			}
            			else if (key.equalsIgnoreCase("RED"))
            			{
            				color=Color.RED;
            			}
            			else if (key.equalsIgnoreCase("YELLOW"))
            			{
            				color=Color.YELLOW;
            			}
            			else if (key.equalsIgnoreCase("GREEN"))
            			{
            				color=Color.GREEN;
            			}
            			else
            			{
            				color=Color.BLUE;
            			}
            			door = new Door(color);
            			
            			XMLManager.squares[y][x]=new SquareDoor(door);
            			
            		}
            		else if (type.equalsIgnoreCase("SquareEnemy"))
            		{
            			Element enemyElement=(Element)e.getElementsByTagName("Enemy").item(0);
            			float hp,timer;
            			// Parsed as floats here, while readDungeonBoss and the Boss element below
            			// use ints.
            			hp=Float.parseFloat(enemyElement.getAttribute("hp"));
            			timer=Float.parseFloat(enemyElement.getAttribute("timer"));
            			Enemy enemy = new Enemy(context,hp,timer);
            			// enemyType is optional; without it the type stays as the Enemy
            			// constructor set it.
            			if (enemyElement.hasAttribute("enemyType"))
            			{
            				enemy.setType(Integer.parseInt(enemyElement.getAttribute("enemyType")));
            			}
            			XMLManager.squares[y][x]=new SquareEnemy(enemy);
            		}
            		else if (type.equalsIgnoreCase("SquarePortal"))
            		{
            			Element portalElement=(Element)e.getElementsByTagName("Portal").item(0);
            			Portal portal;
            			int id;
            				
        				// idLevel is the id the portal carries; it must be a number or the read
        				// fails.
        				id=Integer.parseInt(portalElement.getAttribute("idLevel"));
            			
            			portal = new Portal(id);
            			
            			XMLManager.squares[y][x]=new SquarePortal(portal);
            		}
            		else if (type.equalsIgnoreCase("SquareStore"))
            		{
            			XMLManager.squares[y][x] = new SquareStore();
            		}
            		else if (type.equalsIgnoreCase("SquareStory"))
            		{
            			XMLManager.squares[y][x] = new SquareStory();
            		}
            		
            		
            	}
            	
            	// Built before the Boss element is parsed, so a failure while reading the boss
            	// still returns this dungeon, without a boss, instead of null.
            	donjonRecup= new Donjon(nbColumns, nbRows, XMLManager.squares);
            	
            	// Looks through all descendants of the dungeon element and uses only the first
            	// Boss; hp, timer, xp and coins must all be integers.
            	if (donjon.getElementsByTagName("Boss").item(0) != null)
            	{
            		Log.i("Boss","Boss dans ce donjon");
            		Element bossElement=(Element)donjon.getElementsByTagName("Boss").item(0);
            		int hp,timer,coins,xp;
            		
            		hp=Integer.parseInt(bossElement.getAttribute("hp"));
            		timer=Integer.parseInt(bossElement.getAttribute("timer"));
            		xp=Integer.parseInt(bossElement.getAttribute("xp"));
            		coins=Integer.parseInt(bossElement.getAttribute("coins"));
            		
            		donjonRecup.setBoss(context, hp, timer, xp, coins);	
            		
            	}
            	else
            	{
            		Log.i("Boss","Pas de boss dans ce donjon");
            	}
            	
            	Log.i("XML","TOUT MARCHE");
            }
	    }

        catch (Exception ex)
        {
            // Any exception in parsing or construction ends up here, leaving donjonRecup as it was
            // at that moment.
            Log.e("erreur", "impossibleXML");
            ex.printStackTrace();
        }
		Log.i("Instance", "Appel du donjon");
		return donjonRecup;
	}
	
	/**
	 * Loads the dungeon with the fixed id -1 from donjons.xml and fills its chests and enemies
	 * from the given boss instead of from the XML, so one layout can serve for any boss.
	 */
	public static Donjon readDungeonBoss(Context context,Boss boss)
	{
		// Fixed id of the boss layout; the caller cannot choose the file or the dungeon.
		int idDonjon = -1;
		Log.i("XML","id donjon : "+idDonjon);
		Donjon donjonRecup=null;
		try
	    {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder build = dbf.newDocumentBuilder();
            InputStream input = null;
            
            try
            {
                // The file name is fixed, unlike readDungeon, but the same private-storage then
                // asset fallback applies.
                input = context.openFileInput("donjons.xml");
            }
            catch(FileNotFoundException e)
            {
            	try {
            		input = context.getAssets().open("donjons.xml");
            				
				} catch (FileNotFoundException e1) {
					Log.e("XML","Fichier non trouvé");
				}
            }
           
            Document doc = build.parse(input);
            input.close();
            Element root = doc.getDocumentElement();
            root.normalize();
            NodeList donjons = root.getElementsByTagName("Donjon");
            Log.i("XML","Nombre de donjons : "+donjons.getLength());
            
            Boolean trouve=false;
            int i=0;
            // Same first-match search as in readDungeon; without a Donjon element whose id is -1
            // the method returns null.
            while(i<donjons.getLength() && !trouve)
            {
            	Element donjon = (Element)donjons.item(i);
                int id=Integer.parseInt(donjon.getAttribute("id"));
                if (id==idDonjon)
                {
                	trouve=true;
                	Log.i("XML","Donjon trouvé");
                }
                else
                {
                	i++;
                }
            }
            
            if (trouve)
            {
            	
            	Element donjon=(Element)donjons.item(i);
            	nbColumns=Integer.parseInt(donjon.getAttribute("columns"));
            	nbRows=Integer.parseInt(donjon.getAttribute("rows"));
            	
            	squares = new Square[nbRows][nbColumns];
     
            	Element squares=(Element)donjon.getElementsByTagName("Squares").item(0);
            	NodeList nodes=squares.getElementsByTagName("Square");
            	Log.i("XML","Number squares = "+nodes.getLength());
            	
            	for (int j=0;j<nodes.getLength();j++)
            	{
            		Element e=(Element)nodes.item(j);
            		String type=e.getAttribute("type");
            		int x=Integer.parseInt(e.getAttribute("idColumn"));
            		int y=Integer.parseInt(e.getAttribute("idRow"));

            		if (type.equalsIgnoreCase("SquarePath"))
            		{
            			// Only start and end are handled here; any other startEnd value,
            			// startLobby included, leaves the cell null.
            			if (e.hasAttribute("startEnd"))
            			{
            				if (e.getAttribute("startEnd").equalsIgnoreCase("start"))
            				{
            					Log.i("XML", "start");
            					XMLManager.squares[y][x]=new SquarePath(SquarePath.START);
            				}
            				else if (e.getAttribute("startEnd").equalsIgnoreCase("end"))
            				{
            					Log.i("XML", "end");
            					XMLManager.squares[y][x]=new SquarePath(SquarePath.END);
            				}
            			}
            			else
            			{
            				XMLManager.squares[y][x]=new SquarePath();
            			}

            		}
            		else if (type.equalsIgnoreCase("SquareWall"))
            		{
            			// Decoration attributes are ignored, so every wall is a plain SquareWall.
            			XMLManager.squares[y][x]=new SquareWall();

            		}
            		
            		else if (type.equalsIgnoreCase("SquareChest"))
            		{
            			
            			// Each chest holds exactly one random spell, no lives and the boss's coin
            			// amount; any Chest or Items markup in the XML is ignored.
            			ArrayList <Item>items = new ArrayList<Item>();
            			int spellId = getRandomSpell(context);
            			Spell spell = XMLManager.readSpell(context,spellId);
            			items.add(spell);
            			
            			Chest chest;
            			int life,coins;
            			life = 0;
            			coins=boss.getCoins();
        				chest=new Chest(life, coins, items);
        				XMLManager.squares[y][x]=new SquareChest(chest);
        				
            		}
            		

            		
            		else if (type.equalsIgnoreCase("SquareEnemy"))
            		{
            			int hp;
            			int timer;
            			int xp;
            			int id;
            			
            			// The enemy takes all its stats from the boss, and is built with the
            			// integer constructor that needs no Context.
            			hp=boss.getHp();
            			timer=boss.getTimer();
            			xp=boss.getXp();
            			id=boss.getType();
            			
            			Enemy enemy = new Enemy(hp, timer, xp, id);
            					
            			XMLManager.squares[y][x]=new SquareEnemy(enemy);
            		}
            		
            		
            	}

            	// Square types other than path, wall, chest and enemy leave null cells, and no
            	// boss is set on this Donjon; the boss appears only as the SquareEnemy cells.
            	donjonRecup= new Donjon(nbColumns, nbRows, XMLManager.squares);
            	
            	Log.i("XML","TOUT MARCHE");
            }
	    }

        catch (Exception ex)
        {
            Log.e("erreur", "impossibleXML");
            ex.printStackTrace();
        }
		Log.i("Instance", "Appel du donjon");
		return donjonRecup;
	}

	/**
	 * Returns the spell whose shape id equals id in spells.xml, or null when no shape matches or
	 * anything in parsing fails.
	 */
	public static Spell readSpell(Context context, int id) {
		Spell spell = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("spells.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("spells.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}


			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allShape = root.getElementsByTagName("shape");
			int nbShape = allShape.getLength();
			Boolean trouve = false;
			int i = 0;
			// First match wins; i stays at the matching index because it only advances on a
			// mismatch.
			while (i < nbShape && !trouve) {
				Element shape = (Element) allShape.item(i);
				int idShape = Integer.parseInt(shape.getAttribute("id"));
				if (idShape == id) {
					trouve = true;
					Log.i("XML", "forme trouvée");
				} else {
					i++;
				}
			}
			if (trouve) {

				Element shape = (Element) allShape.item(i);

				int damages = Integer.parseInt(shape.getAttribute("damages"));

				// The view attribute holds the name of a drawable resource, which is looked up by
				// name at run time.
				String drawableStr = shape.getAttribute("view");
				Resources res = context.getResources();
				Log.i("XML", drawableStr);

				// getIdentifier returns 0 when no drawable has that name; getDrawable(0) then
				// throws Resources.NotFoundException, which the catch turns into a null result.
				int resID = res.getIdentifier(drawableStr, "drawable",
						context.getPackageName());
				Drawable drawable = res.getDrawable(resID);
				Shape form = new Shape();

				// Points are added in document order, so their order in the XML sets the point
				// order of the shape.
				NodeList allPoints = shape.getElementsByTagName("point");
				Log.i("XML", "number of points = " + allPoints.getLength());
				for (int j = 0; j < allPoints.getLength(); j++) {
					Element point = (Element) allPoints.item(j);
					float x = Float.valueOf(point.getAttribute("x"));
					float y = Float.valueOf(point.getAttribute("y"));

					form.addPoint(new Point(x, y));
				}
				// The id is kept on the Spell so that loadSpellList can turn a spell list back
				// into ids.
				spell = new Spell(form, damages, drawable, id);
			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return spell;
	}

	/**
	 * Counts the shape elements in spells.xml, returning 0 if the file cannot be read or parsed.
	 */
	public static int getNbExistingSpell(Context context) {
		int nbShape = 0;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("spells.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("spells.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allShape = root.getElementsByTagName("shape");
			nbShape = allShape.getLength();
			Log.i("XML", "Number of Shapes : " + nbShape);

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return nbShape;

	}

	/**
	 * Reads every skin element of sellables.xml; on a failure part way through it returns the
	 * skins parsed up to that point.
	 */
	public static List<SkinSellable> getSkinsSellables(Context context) {

		List<SkinSellable> skins = new ArrayList<SkinSellable>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("sellables.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("sellables.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allSkins = root.getElementsByTagName("skin");
			int nbSkins = allSkins.getLength();
			Log.i("XML", "Number of Skin : " + nbSkins);
			for (int i = 0; i < nbSkins; i++) {
				Element skinElement = (Element) allSkins.item(i);
				int idSkin = Integer.parseInt(skinElement.getAttribute("id"));
				String nameSkin = skinElement.getAttribute("name");
				String drawableSkin = skinElement.getAttribute("drawable");
				int cost = Integer.parseInt(skinElement.getAttribute("cost"));
				int type;
				// The type attribute selects the currency: coins or trophies, with any other value
				// stored as 0.
				if (skinElement.getAttribute("type").equalsIgnoreCase("coins")) {
					type = SkinSellable.COINS;
				} else if (skinElement.getAttribute("type").equalsIgnoreCase(
						"trophies")) {
					type = SkinSellable.TROPHIES;
				} else {
					type = 0;
				}
				SkinSellable skin = new SkinSellable(nameSkin, drawableSkin,
						idSkin, cost, type);
				skins.add(skin);

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return skins;
	}
	
	/**
	 * Reads every other element of sellables.xml as a plain Sellable, which has no currency type;
	 * a failure returns the entries parsed so far.
	 */
	public static List<Sellable> getOthersSellable(Context context) {

		List<Sellable> others = new ArrayList<Sellable>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("sellables.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("sellables.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allOthers = root.getElementsByTagName("other");
			int nbOthers = allOthers.getLength();
			Log.i("XML", "Number of other : " + nbOthers);
			for (int i = 0; i < nbOthers; i++) {
				Element otherElement = (Element) allOthers.item(i);
				int idOther = Integer.parseInt(otherElement.getAttribute("id"));
				String nameOther = otherElement.getAttribute("name");
				String drawableOther = otherElement.getAttribute("drawable");
				int cost = Integer.parseInt(otherElement.getAttribute("cost"));

				Sellable other = new Sellable(nameOther, drawableOther,
						idOther, cost);
				others.add(other);

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return others;
	}
	
	/**
	 * Lists each shape in sellables.xml with its shop name, drawable and cost, taking damages from
	 * spells.xml under the same id.
	 */
	public static List<SpellSellable> getSpellsSellable(Context context) {

		
		List<SpellSellable> spells = new ArrayList<SpellSellable>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("sellables.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("sellables.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allShape = root.getElementsByTagName("shape");
			int nbShape = allShape.getLength();
			Log.i("XML", "Number of spellsSellables : " + nbShape);
			for (int i = 0; i < nbShape; i++) {
				Element shape = (Element) allShape.item(i);
				int idShape = Integer.parseInt(shape.getAttribute("id"));
				String name = shape.getAttribute("name");
				String drawable = shape.getAttribute("drawable");
				int cost = Integer.parseInt(shape.getAttribute("cost"));
				// readSpell parses spells.xml again for every shape; if it finds no spell with
				// this id it returns null, the exception ends the loop and only earlier entries
				// are returned.
				int damages = XMLManager.readSpell(context, idShape).getDamages();
				
				SpellSellable other = new SpellSellable(name,drawable,idShape,cost,damages);
				spells.add(other);

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return spells;
	}
	
	/**
	 * Builds the shop entry of one spell id, or returns null when no shape in sellables.xml has
	 * that id.
	 */
	public static SpellSellable getSpellSellableById(Context context,int idSpell) {

		SpellSellable spell = null;
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("sellables.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("sellables.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allShape = root.getElementsByTagName("shape");
			int nbShape = allShape.getLength();
			Log.i("XML", "Number of spellsSellables : " + nbShape);
			// The loop does not stop at a match, so with duplicate ids the last one is kept.
			for (int i = 0; i < nbShape; i++) {
				Element shape = (Element) allShape.item(i);
				int idShape = Integer.parseInt(shape.getAttribute("id"));
				if (idShape == idSpell)
				{
					String name = shape.getAttribute("name");
					String drawable = shape.getAttribute("drawable");
					int cost = Integer.parseInt(shape.getAttribute("cost"));
					int damages = XMLManager.readSpell(context, idShape).getDamages();
					
					spell = new SpellSellable(name,drawable,idShape,cost,damages);
				}
				

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		
		return spell;
	}

	/**
	 * Turns spells into their ids in the same order; the overload below reverses the mapping.
	 */
	public static List<Integer> loadSpellList(List<Spell> spells) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Spell spell : spells) {
			ids.add(Integer.valueOf(spell.getId()));
		}
		return ids;
	}

	/**
	 * Rebuilds spells from ids in order, parsing spells.xml once per id; an id with no shape gives
	 * a null entry instead of being skipped.
	 */
	public static List<Spell> loadSpellList(List<Integer> ids,
			Context context) {
		List<Spell> spellList = new ArrayList<Spell>();

		for (int id : ids) {
			spellList.add(XMLManager.readSpell(context, id));
		}

		return spellList;
	}
	
	// Picks a spell at random; its chance is inversely proportional to its cost, spells 1 to 3 excluded.
	public static int getRandomSpell(Context context)
	{
		// Each entry holds {spell id, weight} as floats; the weight starts as the cost and is
		// turned into a whole-number percentage below.
		List<float[]> chanceOfSpawn = new ArrayList<float[]>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("sellables.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("sellables.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allShape = root.getElementsByTagName("shape");
			int nbShape = allShape.getLength();
			Log.i("XML", "Number of spellsSellables : " + nbShape);
			for (int i = 0; i < nbShape; i++) {
				Element shape = (Element) allShape.item(i);
				int idShape = Integer.parseInt(shape.getAttribute("id"));
				// cost must be numeric; a parse failure stops collection at this shape, and the
				// draw uses only the entries gathered so far.
				int cost = Integer.parseInt(shape.getAttribute("cost"));
				
				if (idShape != 1 && idShape !=2 && idShape != 3)
				{
					float[] spellChances = {idShape,cost};
					chanceOfSpawn.add(spellChances);	
				}
				
				

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		
		
		// Replaces each cost with its inverse and sums the inverses, so a cheaper spell gets a
		// larger share.
		float division=0;
		for (float[] tab :chanceOfSpawn)
		{
			division+=(1/tab[1]);
			tab[1]=(1/tab[1]);
		}
		
		// Scale factor truncated to an int. With costs 100 and 200 the inverses are 0.01 and
		// 0.005, their sum 0.015, and 100/0.015 = 6666.67 becomes 6666.
		int multiplicateur=(int) (100/division);
		
		
		int i=0;
		for (float[] tab :chanceOfSpawn)
		{
			// Weight in percent, rounded half up: 0.01*6666 = 66.66 gives 67 and 0.005*6666 =
			// 33.33 gives 33, so the weights add up to about 100.
			float proba = tab[1]*multiplicateur;
			int iProba = (int)proba;
			if (proba-iProba >=0.5f)
			{
				iProba++;
			}
			tab[1]=iProba;
			Log.i("RandomSpell", "Spell " + i + " | Proba = " + tab[1]);
			
			i++;
		}
		
		
		// Math.random() is in [0, 1), so nbAlea is an integer from 1 to 100 inclusive.
		int nbAlea = (int)(Math.random()*100)+1;
		Boolean trouve = false;
		int position=0;
		int idSpell=0;
		float j = 0;
		
		// Walks the entries, adding each weight to the running total j until the draw falls within
		// it.
		while (!trouve)
		{
			float[] tab = chanceOfSpawn.get(position);
			j+=tab[1];
			// The last entry is taken whenever it is reached, so it absorbs any shortfall left by
			// truncation and rounding. With weights 67 and 33, a draw from 1 to 67 picks the first
			// spell and 68 to 100 picks the second.
			if ((position == chanceOfSpawn.size()-1) || nbAlea <= j)
			{
				idSpell=position;
				trouve = true;
			}
			position++;
		}
		
		// Returns the spell id stored in the chosen entry, not its position in the list.
		return (int)chanceOfSpawn.get(idSpell)[0];
	}
	
	/**
	 * Reads every trophy element of trophies.xml and combines it with the player's saved state; on
	 * a failure it returns the trophies built up to that point.
	 */
	public static List<Trophy> getTrophies(Context context) {

		List<Trophy> trophies = new ArrayList<Trophy>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = dbf.newDocumentBuilder();
			InputStream input = null;

			try {
				input = context.openFileInput("trophies.xml");
			} catch (FileNotFoundException e1) {
				try {
					input = context.getAssets().open("trophies.xml");
				} catch (FileNotFoundException e) {
					Log.e("XML", "Fichier non trouvé");
				}
			}

			Document doc = build.parse(input);
			input.close();
			Element root = doc.getDocumentElement();
			root.normalize();
			NodeList allTrophies = root.getElementsByTagName("trophy");
			int nbTrophies = allTrophies.getLength();
			Log.i("XML", "Number of trophies: " + nbTrophies);
			for (int i = 0; i < nbTrophies; i++) {
				
				Element trophyElement = (Element) allTrophies.item(i);
				// name and desc hold field names of R.string, resolved by reflection; an unknown
				// name gives -1, getString throws and the loop ends.
				String nameTrophy = context.getResources().getString(getResId(trophyElement.getAttribute("name"), R.string.class));
				String descTrophy = context.getResources().getString(getResId(trophyElement.getAttribute("desc"), R.string.class));
				int  id = Integer.parseInt(trophyElement.getAttribute("id"));
				// Unlocked state and progress come from PreferencesManager by trophy id:
				// progression[0] is used as the current value and progression[1] as the maximum.
				boolean unlock = PreferencesManager.hasTrophyById(context, id);
				int[] progression =PreferencesManager.getProgressionById(context, id);
				int valueTrophy = progression[0];
				int maxTrophy = progression[1];

				Trophy trophy = new Trophy(nameTrophy, descTrophy, id, unlock,valueTrophy,maxTrophy);
				trophies.add(trophy);

			}

		} catch (Exception ex) {
			Log.e("erreur", "impossible");
			ex.printStackTrace();
		}
		return trophies;
	}
	
	/**
	 * Returns the int value of the field variableName declared in class c, for example an R.string
	 * resource id, or -1 when the field is missing or cannot be read as an int.
	 */
	public static int getResId(String variableName, Class<?> c) {

	    try {
	        Field idField = c.getDeclaredField(variableName);
	        // R fields are static, so getInt ignores the object it is given.
	        return idField.getInt(idField);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return -1;
	    } 
	}

}
