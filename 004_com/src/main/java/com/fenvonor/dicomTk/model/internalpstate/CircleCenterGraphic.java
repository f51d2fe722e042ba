/*
 * Circle that also draws its centre marker when it is not selected; everything else comes from
 * CircleGraphic.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class CircleCenterGraphic extends CircleGraphic {

   public CircleCenterGraphic() {
      super();
      setName("CIRCLECENTER");
      showCenter=true;
   }

   @Override
   public String toString() {
      return "circlecenter";
   }

}
