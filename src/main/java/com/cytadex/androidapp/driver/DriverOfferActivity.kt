package com.cytadex.androidapp.driver

import androidx.appcompat.app.AppCompatActivity

class DriverOfferActivity : AppCompatActivity()
