package com.fenvonor.tools.swing.filechooser.fileview;

import com.fenvonor.tools.awt.image.ImageScale2x;
import com.fenvonor.tools.swing.util.uimanager.UIUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;

/**
 * This file view shows system icons scaled through ImageScale2x and caches the scaled copies per
 * File.
 */
public class IconResizableFileView extends FileView
{
   private Hashtable iconCache;
   private JFileChooser parent;
   
   /**
    * Constructor fuer das IconResizableFileView
    * @param jfc Zu welchem FileChooser diese Sicht gehört
    */
   public IconResizableFileView( final JFileChooser jfc )
   {
      // The cache must exist before getIcon runs. destroy sets it to null again.
      clearIconCache();
      parent = jfc;
   }


   /**
    * Default-Icon's durch skalierte Icon's ersetzen
    */
   public Icon getIcon( final File f )
   {
      Icon icon = getCachedIcon(f);
      if( icon == null )
      {
         // The system icon is tried first, then the look-and-feel default. Only non-null results
         // are scaled and cached, so a file without any icon is looked up again on every call.
         icon = parent.getFileSystemView().getSystemIcon( f );
         if( icon == null )
             icon = super.getIcon( f );
         if( icon != null )
         {
             icon = new ImageIcon(ImageScale2x.getScaledImage(UIUtil.iconToImage2(icon, parent)));
             cacheIcon(f, icon);
         }
      }
      return icon;
   }


   /**
    * Loesche den Icon Cache
    */
   public void clearIconCache()
   {
      // This replaces the table, so the next request for each file scales its icon anew.
      iconCache = new Hashtable();
   }

   
   public String getName( final File f )
   {
      String fileName = null;
      if( f != null )
      {
         // A null file yields a null name.
         fileName = parent.getFileSystemView().getSystemDisplayName(f);
      }
      return fileName;
   }


   public String getDescription( final File f )
   {
      return f.getName();
   }


   /**
    * Liefert die Typbeschreibung des Systems oder, falls keine vorhanden ist, die des Look and Feel.
    */
   public String getTypeDescription( final File f )
   {
      String type = parent.getFileSystemView().getSystemTypeDescription( f );
      if( type == null )
      {
         Locale locale = parent.getLocale();
         if( f.isDirectory() )
         {
            type = UIManager.getString( "FileChooser.directoryDescriptionText", locale );
         }else
         {
             type = UIManager.getString( "FileChooser.fileDescriptionText", locale );
         }
      }
      return type;
   }
   
   
   /**
    * Liefert den gecachten Icon zum File oder null.
    */
   public Icon getCachedIcon( final File file )
   {
       return (Icon) iconCache.get(file);
   }
   
   
   /**
    * Cacht den übergebenen Icon
    */
   public void cacheIcon( final File file, // File darf null sein, dann wird nichts gecacht
                          final Icon icon )
   {
      if( file == null || icon == null ) return;
      iconCache.put( file, icon );      
   }
   
   
   /**
    * After this call, getIcon and the name methods fail on the null parent and cache, so the view
    * must not be used again.
    */
   public void destroy( )
   {
      parent = null;
      iconCache.clear();
      iconCache = null;
   }
   
}
