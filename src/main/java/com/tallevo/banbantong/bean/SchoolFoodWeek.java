/*
 * Mutable holder for one day's menu, with separate breakfast, lunch and dinner strings plus an id
 * and a date; each field has a setter and a getter that store and return it unchanged.
 */
package com.tallevo.banbantong.bean;

public class SchoolFoodWeek {
    private String id;
    private String food_breakfast;
    private String food_lunch;
    private String food_dinner;
    private String food_date;

    
    
    public void setId(String id) {
		this.id = id;
	}

	public void setFood_breakfast(String food_breakfast) {
		this.food_breakfast = food_breakfast;
	}

	public void setFood_lunch(String food_lunch) {
		this.food_lunch = food_lunch;
	}

	public void setFood_dinner(String food_dinner) {
		this.food_dinner = food_dinner;
	}

	public void setFood_date(String food_date) {
		this.food_date = food_date;
	}

	public String getId() {
        return id;
    }

    public String getFood_breakfast() {
        return food_breakfast;
    }

    public String getFood_lunch() {
        return food_lunch;
    }

    public String getFood_dinner() {
        return food_dinner;
    }

    public String getFood_date() {
        return food_date;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as '', which keeps the two cases apart in log output.
        return "SchoolFoodWeek{" +
                "id='" + id + '\'' +
                ", food_breakfast='" + food_breakfast + '\'' +
                ", food_lunch='" + food_lunch + '\'' +
                ", food_dinner='" + food_dinner + '\'' +
                ", food_date='" + food_date + '\'' +
                '}';
    }
}
