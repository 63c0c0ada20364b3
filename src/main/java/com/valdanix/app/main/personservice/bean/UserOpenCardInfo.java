/*
 * Serializable copy of a user's card-opening details that uses a subset of OpenCardInfo's fields,
 * with no database mapping, no generated id and no custom equality.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

public class UserOpenCardInfo implements Serializable {

   public String id;
   public String householdName;
   public String housingEstateName;
   public String housingEstateId;
   public String name;
   public String phone;
   public String idCardNo;
   public String gender;
   public int baseType;
   public String buildingName;
   public String cardNo;
   public String unitName;
   public String householdId;
}
