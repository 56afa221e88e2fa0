package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeComparator;

/**
 * Models the application's white-label Products
 * structure and its list of children products.
 */
public class Products extends TaggedFeature  {
	
	/**
	 * Defines list products and modifiers
	 */
	private ArrayList<TaggedDescription> products;
	private ArrayList<Product> modifiers;
	private Set<String> tags;
	private ArrayList<ProductAvailability> productAvailabilities;
	private boolean hasVisibilityRules = false;
	private boolean hasDiscountRules = false;

	/**
	 * Product availability rule. The private vars are named
	 * the same as the tag's attribute names.
	 */
	public static class ProductAvailability implements Serializable {
		
		
		/**
		 * Times are captured in the form of 01:00-03:00,22:00-23:00
		 */
		private String hours;

		/**
		 * Week days in the form of 2,3,4,7 (1 is Sunday), days of month offset by 7,
		 * or date ranges in the form of 03/01/2015-04/01/2015
		 */
		private String days;

		/**
		 * Weeks of month in the form of 1,2,3,4 and weeks of the year offset by 4
		 */
		private String weeks;

		/**
		 * Months are in the form of 2,3,4,5,6,7
		 */
		private String months;
		
		/**
		 * 		VISIBLE(0),
		 *		DISCOUNT_VALUE(1)
		 */
		private short type;

		private boolean available;
		
		/**
		 * Defines how value is interpreted
		 */
		private boolean valueType;
		
		/**
		 * Rule value, used as an amount or a percentage depending on valueType
		 */
		private float value;
		
		/**
		 * What Items that will share this discount rule, separated by comma (",")
		 */
		private String limitedToProductsIDs;

		/**
		 * What Service Types will share this discount rule, separated by comma (",")
		 */
		private String limitedToServiceTypesIDs;
		
		/**
		 * What App Users will share this discount rule, separated by comma (",")
		 */
		private String limitedToAppUsersIDs;
		
		/**
		 * Not serialized :
		 */
		transient private boolean allHours = false;
		/**
		 * Java deserialization does not run these initializers, so after reading back these fields
		 * are null or false until they are reassigned.
		 */
		transient private ArrayList<List<Date>> hoursArray = new ArrayList<List<Date>>();
		transient private boolean allDays = false;
		transient private ArrayList<String> daysOfWeekArray = new ArrayList<String>();
		transient private ArrayList<String> daysOfMonthArray = new ArrayList<String>();
		transient private ArrayList<List<Date>> daysOfDatesArray = new ArrayList<List<Date>>();
		transient private boolean allWeeks = false;
		transient private ArrayList<String> weeksOfMonthArray = new ArrayList<String>();
		transient private ArrayList<String> weeksOfYearArray = new ArrayList<String>();
		transient private boolean allMonths = false;
		transient private ArrayList<String> monthsArray = new ArrayList<String>();
		transient private ArrayList<String> limitedToProductsIDsArray = new ArrayList<String>();
		transient private ArrayList<String> limitedToServiceTypesIDsArray = new ArrayList<String>();
		transient private ArrayList<String> limitedToAppUsersIDsArray = new ArrayList<String>();


		public String getHours() {
			return this.hours;
		}

		public void setHours(String value){
			this.hours = value;
		}
		public String getDays() {
			return this.days;
		}

		public void setDays(String value){
			this.days = value;
		}
		public String getWeeks() {
			return this.weeks;
		}

		public void setWeeks(String value){
			this.weeks = value;
		}
		public String getMonths() {
			return this.months;
		}

		public void setMonths(String value){
			this.months = value;
		}
		public boolean getAvailable() {
			return this.available;
		}

		public void setAvailable(boolean value){
			this.available = value;
		}
		public short getType() {
			return this.type;
		}

		public void setType(short value){
			this.type = value;
		}
		public float getValue() {
			return this.value;
		}

		public void setValue(float value){
			this.value = value;
		}
		public boolean getValueType() {
			return this.valueType;
		}

		public void setValueType(boolean value){
			this.valueType = value;
		}
		public String getLimitedToProductsIDs() {
			return this.limitedToProductsIDs;
		}

		public void setLimitedToProductsIDs(String value){
			this.limitedToProductsIDs = value;
		}
		public String getLimitedToServiceTypesIDs() {
			return this.limitedToServiceTypesIDs;
		}

		public void setLimitedToServiceTypesIDs(String value){
			this.limitedToServiceTypesIDs = value;
		}
		public String getLimitedToAppUsersIDs() {
			return this.limitedToAppUsersIDs;
		}

		public void setLimitedToAppUsersIDs(String value){
			this.limitedToAppUsersIDs = value;
		}

		/**
		 * For every field below, null, "" and "-1" all mean "no restriction".
		 */
		public void calculate() {

			// for more efficient querying, the hours string should be conveted to an ArrayList, as well as other time variables
			if ( (this.hours == null) || (this.hours.compareTo("") == 0) ) {
				this.allHours = true;
				this.hoursArray = new ArrayList<List<Date>>();
			}
			else {
				if (this.hours.compareTo("-1") == 0) {
					this.allHours = true;
					this.hoursArray = new ArrayList<List<Date>>();
				}
				else {
					this.allHours = false;
					this.hoursArray = new ArrayList<List<Date>>();
					try {
						
						List<Date> singleHourArray;
						// Each entry is "HH:mm-HH:mm". One malformed entry empties all parsed
						// ranges, but allHours stays false, so no time matches.
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					
						for (String s : this.hours.split(",")) {
							singleHourArray = Arrays.asList(formatter.parse(s.split("-")[0]), formatter.parse(s.split("-")[1]));
							this.hoursArray.add(singleHourArray);
						}
				
					} catch ( ParseException e ) {
						// Format has not been correct, set the array to empty
						this.hoursArray = new ArrayList<List<Date>>();
					}
				}
			}
			
			if ( (this.days == null) || (this.days.compareTo("") == 0) ) {
				this.allDays = true;
				this.daysOfWeekArray = new ArrayList<String>();
				this.daysOfMonthArray = new ArrayList<String>();
				this.daysOfDatesArray = new ArrayList<List<Date>>();
			}
			else {
				if (this.days.compareTo("-1") == 0) {
					this.allDays = true;
					this.daysOfWeekArray = new ArrayList<String>();
					this.daysOfMonthArray = new ArrayList<String>();
					this.daysOfDatesArray = new ArrayList<List<Date>>();
				}
				else {

					String[] daysOfWeekString = this.days.split(",");
					if ((daysOfWeekString != null) && (daysOfWeekString.length != 0) ) {
						this.allDays = false;

						// Check if this is day of week or of month, or a date range
						if (daysOfWeekString[0].matches("\\d+(?:\\.\\d+)?")) {
							// Numeric values
							if (Integer.parseInt(daysOfWeekString[0]) <= 7) {
								// These are kept as strings and later compared with
								// String.valueOf, so entries must have no padding or spaces: "02"
								// never matches 2.
								this.daysOfWeekArray = new ArrayList<String>(Arrays.asList(daysOfWeekString));
								this.daysOfMonthArray = new ArrayList<String>();
							}
							else {
								this.daysOfWeekArray = new ArrayList<String>();
								this.daysOfMonthArray = new ArrayList<String>();
								for (String i : daysOfWeekString) {
									this.daysOfMonthArray.add(String.valueOf(Integer.parseInt(i) - 7));
								}
							}
							this.daysOfDatesArray = new ArrayList<List<Date>>();
						} 
						else {
							this.daysOfWeekArray = new ArrayList<String>();
							this.daysOfMonthArray = new ArrayList<String>();
							this.daysOfDatesArray = new ArrayList<List<Date>>();
							try {

								List<Date> singleDayArray;
								// Each entry is "MM/dd/yyyy-MM/dd/yyyy". One bad entry empties all
								// date ranges.
								SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
								
								for (String s : daysOfWeekString) {
									singleDayArray = Arrays.asList(formatter.parse(s.split("-")[0]), formatter.parse(s.split("-")[1]));
									this.daysOfDatesArray.add(singleDayArray);
								}
						
							} catch ( ParseException e ) {
								this.daysOfDatesArray = new ArrayList<List<Date>>();
							}
							
						}
					} else {
						this.allDays = false;
						this.daysOfWeekArray = new ArrayList<String>();
						this.daysOfMonthArray = new ArrayList<String>();
						this.daysOfDatesArray = new ArrayList<List<Date>>();
					}
				}
			}
			
			if ( (this.weeks == null) || (this.weeks.compareTo("") == 0) ) {
				this.allWeeks = true;
				this.weeksOfMonthArray = new ArrayList<String>();
				this.weeksOfYearArray = new ArrayList<String>();
			}
			else {
				if (this.weeks.compareTo("-1") == 0) {
					this.allWeeks = true;
					this.weeksOfMonthArray = new ArrayList<String>();
					this.weeksOfYearArray = new ArrayList<String>();
				}
				else {
					
					String[] weeksOfMonthString = this.weeks.split(",");
					if ((weeksOfMonthString != null) && (weeksOfMonthString.length != 0) ) {
						this.allWeeks = false;
						
						// Check if this is week of month or week of year
						if (weeksOfMonthString[0].matches("\\d+(?:\\.\\d+)?")) {
							// Numeric values
							if (Integer.parseInt(weeksOfMonthString[0]) <= 4) {
								this.weeksOfMonthArray = new ArrayList<String>(Arrays.asList(weeksOfMonthString));
								this.weeksOfYearArray = new ArrayList<String>();
							}
							else {
								this.weeksOfMonthArray = new ArrayList<String>();
								this.weeksOfYearArray = new ArrayList<String>();
								for (String i : weeksOfMonthString) {
									this.weeksOfYearArray.add(String.valueOf(Integer.parseInt(i) - 4));
								}
							}
						} 
						else {
							this.weeksOfMonthArray = new ArrayList<String>();
							this.weeksOfYearArray = new ArrayList<String>();
						}
					} else {
						this.allWeeks = false;
						this.weeksOfMonthArray = new ArrayList<String>();
						this.weeksOfYearArray = new ArrayList<String>();
					}
				}
			}

			if ( (this.months == null) || (this.months.compareTo("") == 0) ) {
				this.allMonths = true;
				this.monthsArray = new ArrayList<String>();
			}
			else {
				if (this.months.compareTo("-1") == 0) {
					this.allMonths = true;
					this.monthsArray = new ArrayList<String>();
				}
				else {
					this.allMonths = false;
					// These are compared with Calendar.MONTH, which counts from 0, so "2" matches
					// March.
					this.monthsArray = new ArrayList<String>(Arrays.asList(this.months.split(",")));
				}
			}
			
			// Empty or "-1" leaves the list empty, which means any product id is accepted.
			if ( (this.limitedToProductsIDs == null) || (this.limitedToProductsIDs.compareTo("") == 0) || (this.limitedToProductsIDs.compareTo("-1") == 0) ) {
				this.limitedToProductsIDsArray = new ArrayList<String>();
			}
			else {
				this.limitedToProductsIDsArray = new ArrayList<String>(Arrays.asList(this.limitedToProductsIDs.split(",")));
			}
			
			if ( (this.limitedToServiceTypesIDs == null) || (this.limitedToServiceTypesIDs.compareTo("") == 0) || (this.limitedToServiceTypesIDs.compareTo("-1") == 0) ) {
				this.limitedToServiceTypesIDsArray = new ArrayList<String>();
			}
			else {
				this.limitedToServiceTypesIDsArray = new ArrayList<String>(Arrays.asList(this.limitedToServiceTypesIDs.split(",")));
			}
			
			if ( (this.limitedToAppUsersIDs == null) || (this.limitedToAppUsersIDs.compareTo("") == 0)  || (this.limitedToAppUsersIDs.compareTo("-1") == 0) ) {
				this.limitedToAppUsersIDsArray = new ArrayList<String>();
			}
			else {
				this.limitedToAppUsersIDsArray = new ArrayList<String>(Arrays.asList(this.limitedToAppUsersIDs.split(",")));
			}
		}
		
		/**
		 * Checks run in order: months, weeks, days, hours, then product, service type and user.
		 * Checking stops at the first miss. calculate() must have run first.
		 */
		public boolean isDateSelected(Date date, long itemID, short serviceType, long appuser) {
			/**
	    	 *  Checks if this rule applies to the given date, item, service type and user.
	    	 *  First the months, weeks, days and hours of the rule are checked, then
	    	 *  the item, service type and user ids it is limited to.
			 */
			boolean isValidDate = true;

			// First, check if given date is in the included months
			if (!this.allMonths) {
				// this is not a wildcard, check if date is included in the month
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				isValidDate = this.monthsArray.contains(String.valueOf(calendar.get(Calendar.MONTH)));
			}
			if ( isValidDate ) {
				if (!this.allWeeks) {
					// this is not a wildcard, check if date is included in the week
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// A date passes if it is in either the week-of-month or the week-of-year list.
					// Both Calendar values depend on the default locale's first day of week.
					isValidDate = this.weeksOfMonthArray.contains(String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH)));
					if (isValidDate == false)
						isValidDate = this.weeksOfYearArray.contains(String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
				}
				if (isValidDate) {
					if (!this.allDays) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						
						// this is not a wildcard, check if date is included in the weekdays or monthdays
						isValidDate = this.daysOfWeekArray.contains(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
						if (!isValidDate) {
							isValidDate = this.daysOfMonthArray.contains(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
						}
						if (!isValidDate) {
							isValidDate = false;
							// Comparison is date-only and strict, so the bounds themselves do not
							// match. The range 03/01/2015-04/01/2015 matches 03/02 through 03/31.
							DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
							for (List<Date> dates : this.daysOfDatesArray) {
								// check if the date falls between the two days
								if (dateComparator.compare(dates.get(0), date) < 0 && dateComparator.compare(date, dates.get(1)) < 0)
									isValidDate = true;
							}
						}
					}
					if ( isValidDate ) {
						if (!this.allHours) {
							// this is not a wildcard, check if time falls between the two hours of a range
							DateTimeComparator timeComparator = DateTimeComparator.getTimeOnlyInstance();
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							// Time-only and strict, so a time exactly at either bound does not
							// match. A range whose end is before its start, such as 22:00-02:00,
							// matches no time.
							isValidDate = false;
							for (List<Date> hours : this.hoursArray) {
								// check if time falls between the two hours
								if (timeComparator.compare(hours.get(0), date) < 0 && timeComparator.compare(date, hours.get(1)) < 0) {
									isValidDate = true;
								}
							}
						}

						// the date matched, now check the ids the rule is limited to
						if ( isValidDate ) {
							if (this.limitedToProductsIDsArray.size() != 0) {
								// Ids are matched as strings, so 12 matches "12" but not " 12".
								isValidDate = this.limitedToProductsIDsArray.contains(String.valueOf(itemID));
							}
							if ( isValidDate ) {
								if (this.limitedToServiceTypesIDsArray.size() != 0) {
									isValidDate = this.limitedToServiceTypesIDsArray.contains(String.valueOf(serviceType));
								}
								if ( isValidDate ) {
									if (this.limitedToAppUsersIDsArray.size() != 0) {
										isValidDate = this.limitedToAppUsersIDsArray.contains(String.valueOf(appuser));
									}
								}
							}
						}
					}
				}
			}
			return isValidDate;
		}
	}
    
	/**
	 * Returns the products list
	 * @return the products
	 */
	public ArrayList<TaggedDescription> getProducts() {
		// Returns the live list. There is no setter, so callers fill it directly.
		return this.products;
	}
	
	
    /**
     * Returns modifiers list
     *
     * @return the modifiers
     */
    public ArrayList<Product> getModifiers() {
        return this.modifiers;
    }

    public void setModifiers(ArrayList<Product> arr) {
        this.modifiers = arr;
    }
    
    /**
     * Starts as an empty set with no setter, so callers add tags through this getter.
     */
    public Set<String> getTags() {
        return this.tags;
    }
    /**
     * Returns product availability rules
     *
     * @return the product availabilities
     */
	public ArrayList<ProductAvailability> getProductAvailabilities() {
		return this.productAvailabilities;
	}

	/**
	 * The flags are recomputed from the new list, and types other than 0 and 1 set neither. The
	 * list must not be null, since the loop walks it.
	 */
	public void setProductAvailabilities(ArrayList<ProductAvailability> value) {
		productAvailabilities = value;
		this.hasVisibilityRules = false;
		this.hasDiscountRules = false;
		for ( ProductAvailability av : value ) {
			if (av.getType() == 0) {
				this.hasVisibilityRules = true;
			}
			if (av.getType() == 1 ) {
				this.hasDiscountRules = true;
			}
		}
	}

	
	public Products() {
		super.setName("Products");
		this.products = new ArrayList<TaggedDescription>();
		this.modifiers = new ArrayList<Product>();
		this.tags = new HashSet<String>();
		this.productAvailabilities = new ArrayList<ProductAvailability>();
	}

	public boolean hasVisibilityRules() {
		return this.hasVisibilityRules;
	}

	public boolean hasDiscountRules() {
		return this.hasDiscountRules;
	}
	
	
}
