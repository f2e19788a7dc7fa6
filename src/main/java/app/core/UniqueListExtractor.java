/*
 * Reduces lists of channels, movies and programs to their distinct category or genre strings, each
 * kept in order of first appearance. Each method scans its input once and checks membership with
 * ArrayList.contains, so the cost grows with the list size times the number of distinct values.
 */
package app.core;

import java.util.ArrayList;

import app.groups.ChannelGroup;
import app.vod.Channel;
import app.vod.Movie;
import app.vod.Program;

public class UniqueListExtractor {

    /**
     * Example: channels with categories News, Sports, News, Kids give [News, Sports, Kids]; an
     * empty list gives an empty result, and a null list throws NullPointerException at size().
     */
    public ArrayList<String>  uniqueChannelCategories(ArrayList<Channel> listaCanales) {

        // Store unique items in result.
        ArrayList<String> result = new ArrayList<>();
        ArrayList<ChannelGroup> gruposCanales = new ArrayList<>();
        System.out.println("--- listaCanales.lenght: "+listaCanales.size());

        for (int i=0; i<listaCanales.size(); i++) {
            if (!result.contains(listaCanales.get(i).getCategory())) {
                ChannelGroup grupoCanal = new ChannelGroup();
                grupoCanal.setName(listaCanales.get(i).getCategory());
                // Records the index of the category's first channel in the input list.
                grupoCanal.setStart(i);
                gruposCanales.add(grupoCanal);
                if(gruposCanales.get(gruposCanales.size()-1)!= null){
                    gruposCanales.get(gruposCanales.size()-1).setEnd(i-1);
                }

                result.add(listaCanales.get(i).getCategory());
            }
        }

            return result;
        }

      /**
       * Deduplicates by getGenre; ArrayList.contains uses equals and accepts null, so null genres
       * collapse into a single null entry.
       */
      public ArrayList<String> uniqueGenres(ArrayList<Movie> pelis) {
          System.out.println("llego al metodo");
        ArrayList<String> generos= new ArrayList<>();
        System.out.println("Voy a empezar el for con canales . "+pelis.size());
        for(int j=0;j<pelis.size();j++){
            System.out.println("llegaron al metodo x canales"+pelis.size());
            pelis.get(j).getGenre();
            System.out.println("comparacion"+generos.contains(pelis.get(j).getGenre()));

            if(!generos.contains(pelis.get(j).getGenre())){
                System.out.println("el genero es: "+pelis.get(j).getGenre());
                generos.add(pelis.get(j).getGenre());
                System.out.println("Se añadio x a generos");
                System.out.println("hay x generos: ");
            }
        }return generos;
    }

     /**
      * Also deduplicates by getGenre in first-seen order; program names are only read for the log
      * output.
      */
     public ArrayList<String> uniqueProgramGenres(ArrayList<Program> programas) {
        System.out.println("llego al metodo");
        ArrayList<String> generos= new ArrayList<>();
        System.out.println("Voy a empezar el for con canales . "+programas.size());
        for(int j=0;j<programas.size();j++){
            System.out.println("llegaron al metodo x canales"+programas.size());
            programas.get(j).getName();
            System.out.println("comparacion"+generos.contains(programas.get(j).getName()));

            if(!generos.contains(programas.get(j).getGenre())){
                System.out.println("el genero es: "+programas.get(j).getGenre());
                generos.add(programas.get(j).getGenre());
                System.out.println("Se añadio x a generos");
                System.out.println("hay x generos: ");
            }
        }return generos;
    }
}
