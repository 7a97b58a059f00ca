// Stand-in for Play services for Games, written for this project: a gift or wish request.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameRequest {
   private final String id;
   private final int type;
   private final Player sender;
   private final List<Player> recipients;
   /**
    * Ids of the recipients who accepted it.
    */
   final Set<String> acceptedBy = new HashSet<>();

   /**
    * type 1 gift, 2 wish.
    */
   public GameRequest(String id, int type, Player sender, List<Player> recipients) {
      this.id = id;
      this.type = type;
      this.sender = sender;
      this.recipients = Collections.unmodifiableList(new ArrayList<>(recipients));
   }

   public String d() {
      return id;
   }

   public int i() {
      return type;
   }

   public Player f() {
      return sender;
   }

   public List<Player> n() {
      return recipients;
   }

   boolean isFor(String playerId) {
      for(Player recipient : recipients) {
         if(recipient.b().equals(playerId)) {
            return true;
         }
      }
      return false;
   }
}
