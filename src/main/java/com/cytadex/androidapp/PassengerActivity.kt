package com.cytadex.androidapp

import androidx.appcompat.app.AppCompatActivity

class PassengerActivity : AppCompatActivity()
