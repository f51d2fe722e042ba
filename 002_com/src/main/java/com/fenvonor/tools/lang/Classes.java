/*
 * Finds the classes of a package by asking the context class loader for every resource that
 * matches the package path and scanning each location. A location inside a jar is read entry by
 * entry. A directory is listed, and its subfolders can optionally be descended into as
 * subpackages. Classes whose name contains "$" are skipped. Each found class is loaded by name,
 * and loading is retried without static initialization if initialization fails.
 */
package com.fenvonor.tools.lang;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Classes {

  public static List<Class<?>> getClassesInPackage(String packageName,
      boolean recurseIntoSubPackages) throws ClassNotFoundException,
      IOException {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    if (classLoader == null) {
      throw new RuntimeException("Unable to get class loader.");
    }

    List<Class<?>> classes = new ArrayList<>();

    Enumeration<URL> resources = classLoader.getResources(packageName.replace(
        '.', '/'));

    while (resources.hasMoreElements()) {
      // Plus signs are escaped first so URLDecoder keeps them literally instead of turning them
      // into spaces.
      String url = URLDecoder.decode(
          resources.nextElement().getFile().replace("+", "%2B"), "UTF-8");

      classes.addAll(
          findClassesInPackage(new File(url), packageName, recurseIntoSubPackages));
    }

    return classes;
  }

  public static List<Class<?>> findClassesInPackage(File source,
      String packageName, boolean recurseIntoSubPackages)
      throws ClassNotFoundException, IOException {
    List<Class<?>> classes = new ArrayList<>();

    // A "!" in the path marks a location inside a jar; the part before it is the path of the jar
    // file.
    if (source.getAbsolutePath().indexOf("!") != -1) {
      String filename = new URL(source.getPath()).getFile();

      filename = filename.substring(0, filename.indexOf("!"));

      JarFile jf = null;

      try {
        jf = new JarFile(filename);

        Enumeration<JarEntry> entries = jf.entries();

        while (entries.hasMoreElements()) {
          JarEntry entry = entries.nextElement();
          // Entry names become dotted, e.g. "a/b/C.class" becomes "a.b.C.class".
          String name = entry.getName().replace("/", ".");

          if (name.startsWith(packageName + ".") && !entry.isDirectory() &&
              name.endsWith(".class") && name.indexOf("$") == -1) {
            if (!recurseIntoSubPackages) {
              // Strips the package prefix and the 6-character ".class" suffix. For package "a.b",
              // "a.b.c.D.class" leaves "c.D", whose dot marks a subpackage, so the entry is
              // skipped.
              String tmp = name.substring(packageName.length() + 1,
                  name.length() - 6);

              if (tmp.indexOf('.') != -1) {
                continue;
              }
            }

            try {
              // Slashes were already replaced, so lastIndexOf("/") is -1 and the whole dotted name
              // without ".class" is loaded.
              classes.add(Class.forName(
                  name.substring(name.lastIndexOf("/") + 1, name.length() - 6)));
            } catch (ExceptionInInitializerError e) {
              // Loads the class without running its static initializer, because the first attempt
              // failed inside that initializer.
              classes.add(Class.forName(
                  name.substring(name.lastIndexOf("/") + 1, name.length() - 6),
                  false, Thread.currentThread().getContextClassLoader()));
            }
          }
        }
      } finally {
        if (jf != null) {
          try {
            jf.close();
          } catch (Exception e) {
          }
        }
      }
    } else {
      if (!source.exists()) {
        return classes;
      }

      for (File file : source.listFiles()) {
        String fileName = file.getName();

        if (file.isDirectory() && recurseIntoSubPackages) {
          // Only folder names without a dot are taken as subpackages.
          if (!fileName.contains(".")) {
            classes.addAll(findClassesInPackage(file,
                packageName + "." + fileName, true));
          }
        } else if (fileName.endsWith(".class") && fileName.indexOf("$") == -1) {
          try {
            classes.add(Class.forName(
                packageName + "." + fileName.substring(0, fileName.length() - 6)));
          } catch (ExceptionInInitializerError e) {
            classes.add(Class.forName(
                packageName + "." + fileName.substring(0,
                    fileName.length() - 6), false,
                Thread.currentThread().getContextClassLoader()));
          }
        }
      }
    }

    return classes;
  }

}
